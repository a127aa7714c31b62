package com.prironix.edp.commons.system;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;

/**
 * 
 * Static class for different file management operations.
 *
 */
public class FileTools {

    /**
     * deletes the provided file; if it is a directory, all subdirs and files will be deleted as well (recursively)
     * 
     * @param f the file or directory to be deleted
     * 
     * @throws IOException if any IO-error occurs
     */
    public static void deleteFile( File f ) throws IOException {
        if( f.isDirectory() ) {
            // delete files in directory recursively
            File[] fs = f.listFiles();
            if( fs != null ) {
                for( int i = 0; i < fs.length; i++ ) {
                    deleteFile( fs[i] );
                }
            }
        }
        if( !f.delete() ) {
            throw new IOException( "Could not delete File " + f.getAbsolutePath() + "." );
        }
    }

    /**
     * returns a normalized version of the provided file name
     * 
     * all chars except 
     * - alphanumerics (A-Z, a-z, 0-9), incl. extended chars (Ä, Ö, Ü, ä, ö, ü, ß) and
     * - '.', '[', ']', '(', ')', '-'
     * will be replaced by '_'
     * 
     * Note: this version is only valid for not(!!) path handling!!
     * 
     * @param strFileName the file name to be normalized
     * 
     * @return normalized version of provided file name
     */
    public static String getNormalizedFileName( String strFileName ) {
        return strFileName.replaceAll("[^A-Za-z0-9ÄÖÜäöüß\\.\\[\\]\\(\\)-]", "_");
    }

    /**
     * Check whether it can create an exclusive lock on the given file (if it exists) to ensure the file is 
     * not open for writing.
     * 
     * @param f the  file to check
     * @return  true if the file can be locked exclusively, else false
     */
    public static boolean canExclusiveLockFile( File f ) {
        boolean bCanLock = false;
		try (
            FileChannel fileChannel = FileChannel.open( f.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE );			
		){
			FileLock lock = fileChannel.tryLock();
			bCanLock=lock!=null;
		} catch( IOException e ) {
			bCanLock=false;
		}

        return bCanLock;
    }
    
    /**
     * Check whether it can create an exclusive lock on the given file directory
     * by trying to reset its modification time.
     * 
     * @param fDir  directory to check
     * @return  true if the modification time of the directory could be set
     */
    public static boolean canExclusiveLockDirectory( File fDir ) {
        long lm = fDir.lastModified();
        if ( lm < 0) {
            lm = 0;
        }
        return fDir.setLastModified( lm );
    }
    
    /**
     * Check whether a file is empty
     * 
     * @return  true if the file is empty
     */
    public static boolean isFileEmpty(final File f){
	    long l=f.length();
	    if(l==0){
	        return true;
	    } else {
	        return false;
	    }
	}
    
    /**
     * Check whether a file can be exclusively locked using RandomAccessFile
     * Returns true if the exclusive lock could be acquired, false otherwise.
     * 
     * @param f
     * @return
     */
    public static boolean canExclusiveLockFileWithLock(final File f){
        boolean bRes=false;
        RandomAccessFile raf = null;
        try {
            raf=new RandomAccessFile( f, "rw" );

            FileChannel fc = raf.getChannel();
            
            FileLock fl = null;
            try {
                fl = fc.tryLock( 0, Long.MAX_VALUE, false ); // Try to gain exclusive lock
                // Got it!                  
                if( (fl!=null)&&(fl.isValid()) ) {
                	bRes=true;
                } // else: really didn't get the lock
            } catch( IOException ex ) {
            	bRes=false;
            } finally {
                if( fl != null ) {
                    fl.release();
                }
            }
        } catch( IOException ex ) {
        	bRes=false;
        } finally {
            try {
                if( raf != null ) {
                    raf.close();
                }
            } catch( IOException ex ) {
            	// ignore
            }
        }
        return bRes;
    }
    
}
