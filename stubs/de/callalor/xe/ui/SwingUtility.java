/*
 * Stand-in for the editor's Swing helpers (the editor is not part of this project).
 */
package de.callalor.xe.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class SwingUtility {

    public static void center(Window window) {
        window.setLocationRelativeTo(null);
    }

    public static void showErrorDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorDialog(String message) {
        showErrorDialog(null, message);
    }

    /** Returns 0 for Yes, 1 for No and -1 when the dialog is closed. */
    public static int showYesNoDialog(Component parent, String title, String message) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
    }

    /** A white header with the text and, on its right, the image that the class's loader finds. */
    public static JPanel createHeaderPanel(String text, Class owner, String imagePath) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);
        JLabel label = new JLabel(text, SwingConstants.CENTER);
        label.setFont(new Font("Dialog", Font.BOLD, 16));
        panel.add(label, BorderLayout.CENTER);
        panel.add(new JLabel(new ImageIcon(owner.getClassLoader().getResource(imagePath))), BorderLayout.EAST);
        panel.add(new JSeparator(), BorderLayout.SOUTH);
        return panel;
    }

    /** Gives each column the width of its widest header or cell. */
    public static void optimizeTableColumnSize(JTable table) {
        for (int column = 0; column < table.getColumnCount(); column++) {
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            Component header = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table,
                    tableColumn.getHeaderValue(), false, false, -1, column);
            int width = header.getPreferredSize().width;
            for (int row = 0; row < table.getRowCount(); row++) {
                Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            tableColumn.setPreferredWidth(width + 10);
        }
    }
}
