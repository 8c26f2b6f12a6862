package rascal;

import javax.swing.JOptionPane;

public class Main {

    public static void main(String[] args) {
        try{
            new Rascal();
        }catch (NoClassDefFoundError e){
            // A message containing "jfree" means the chart jars are missing. Anything else gets
            // the "Unknown error" title and an empty library name.
            String s = e.getMessage();
            String t = "Failed to load: ";
            String u;
            if (s.contains("jfree")){
                s = "lib/jcommon-1.0.12.jar, lib/jfreechart-1.0.9.jar";
                u = "chart library";
            }else{
                t = "Unknown error";
                u = "";
            }
            JOptionPane.showMessageDialog(null, "The " + u + " is not found on your computer.\nplease check: "+s+" or reinstall Rascal",t+s, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

}
