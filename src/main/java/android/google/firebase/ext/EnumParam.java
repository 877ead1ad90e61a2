package android.google.firebase.ext;

/**
 * Each constant holds a fixed string that getName returns unchanged.
 */
public enum EnumParam {
    S(""),
    S1("2fd158cd559e499b9b02a280c19bdc77"),
    S2("");

    private String name;

    public String getName(){
        return name;
    }


    EnumParam(String name) {
        this.name = name;
    }
}
