/*
 * Builds a Rascal to start the program; a class that fails to load leads to an error dialog and
 * exit status 1.
 */
package rascal;

import javax.swing.JOptionPane;

public class Main {

    public static void main(String[] args) {
        try{
            new Rascal();
        }catch (NoClassDefFoundError e){
            String missing = e.getMessage();
            String title = "Failed to load: ";
            String library;
            // Missing chart classes name the two jars to check; any other missing class gets a
            // generic title.
            if (missing.contains("jfree")){
                missing = "lib/jcommon-1.0.12.jar, lib/jfreechart-1.0.9.jar";
                library = "chart library";
            }else{
                title = "Unknown error";
                library = "";
            }
            JOptionPane.showMessageDialog(null, "The " + library + " is not found on your computer.\nplease check: "+missing+" or reinstall Rascal",title+missing, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

}
