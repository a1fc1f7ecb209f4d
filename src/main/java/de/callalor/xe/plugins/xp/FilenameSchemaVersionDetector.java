/*
 * Finds the first five-character substring of a file name that has the form V, one digit, R, two
 * digits, with either case for V and R, and returns it, or null when there is none.
 */
package de.callalor.xe.plugins.xp;

public class FilenameSchemaVersionDetector 
	implements SchemaVersionDetector 
{
    private String _filename = null;

    public FilenameSchemaVersionDetector( String filename ) {
        _filename = filename;
    }
    
    /**
     * {@inheritDoc}
     */
    public String detect() {
        String candidate = null;
        
        // The bound length - 4 keeps substring(i, i + 5) in range. A name shorter than five
        // characters skips the loop and returns null. For example, "OrderV2R10.xml" yields
        // "V2R10".
        for (int i = 0; i < this._filename.length() - 4; i++ ) {
            candidate = this._filename.substring( i, i + 5 );
            if ( this.isVersionString( candidate ) ) {
                break;
            }
            // Resetting the candidate after each miss makes the method return null when no window
            // matches.
            candidate = null;
        }
        return candidate;
    } /* detect() */
    
    /**
     * {@inheritDoc}
     */
    public boolean isVersionString( String versionString ) {
        
        if ( versionString.matches( "(V|v)[0-9](R|r)([0-9]{2,2})" ) ) {
            return true;
        }
        return false;
    } /* isVersionString( versionString ) */

}
