/*
 * Holds one serializable setting value with a description and flags telling whether the user may
 * change it and whether a change needs a restart; only the value can be replaced after
 * construction.
 */
package rascal;

import java.io.Serializable;

public class Setting implements Serializable{
    private Object value;
    private boolean usermodifiable;
    private boolean restart;
    private String description;

    public Setting(Object value, boolean usermodifiable, boolean restart, String description){
        this.value = value;
        this.usermodifiable = usermodifiable;
        this.restart = restart;
        this.description = description;
    }

    public Object getValue(){
        return value;
    }

    public void setValue(Object o){
        value = o;
    }

    public String getDescription(){
        return description;
    }

    public boolean isUserModifiable(){
        return usermodifiable;
    }

    public boolean requiresRestart(){
        return restart;
    }
}
