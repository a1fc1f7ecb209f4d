package de.callalor.xe.plugins.xp;

/**
 * Plain holder pairing a file name with a DTD name; both may be null.
 */
public class TransformationInfo {
    String _fileName = null;
    String _dtdName = null;

    public TransformationInfo(String filename, String dtdname) {
        setFileName(filename);
        setDtdName(dtdname);
    }

    /**
     * @return Returns the _dtdName.
     */
    public String getDtdName() {
        return _dtdName;
    }

    /**
     * @param name The _dtdName to set.
     */
    public void setDtdName(String name) {
        _dtdName = name;
    }

    /**
     * @return Returns the _fileName.
     */
    public String getFileName() {
        return _fileName;
    }

    /**
     * @param name The _fileName to set.
     */
    public void setFileName(String name) {
        _fileName = name;
    }
}
