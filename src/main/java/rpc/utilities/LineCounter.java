/*
 * Counts the non-blank lines of every .java file under one fixed folder, walking subfolders
 * recursively. It prints each folder entered and file counted, then the total.
 */
package rpc.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LineCounter {
	
	public static void countLines() {
		File testsFolder = new File("D:/Java Projects/Sample Workspace/Retro-Pixel Castles/src/rpc");
	    
		// An invalid folder prints a message and stops before anything is counted.
		if (!testsFolder.isDirectory()) {
	        System.out.println("Not a directory: " + testsFolder); 
	        return;
	    }
		
		int sum = 0;
		
	    for (File f : testsFolder.listFiles()) {
	        sum += count(f);
	    }
	    
	    System.out.println(sum);
	}

    /**
     * Returns the sum over a directory's children, the non-blank line count for a .java file, and
     * 0 for any other file or when reading fails.
     */
    private static int count(File file) {
        if (file.isDirectory()) {
        	 System.out.println("Entering " + file.getName());
        	 
        	int sum = 0;
            
            for(File f : file.listFiles()) {
                sum +=  count(f);
            }
            
            return sum;
        } else if (file.getName().endsWith(".java")) {
        	System.out.println("Counting " + file.getName());
        	
        	try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                int sum = 0;
                String s;
                
                while ((s=in.readLine()) != null) {
                    // Lines made only of whitespace, such as "   ", trim to empty and are not
                    // counted.
                    if (!s.trim().isEmpty()) {
                    	sum++;
                    }
                }
                
                return sum;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        
        return 0; 
    }
	
}
