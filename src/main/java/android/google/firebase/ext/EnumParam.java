package android.google.firebase.ext;

/**
 * Each constant holds a fixed string that getvalue returns unchanged.
 */
public enum EnumParam {
    S(""),
    S1("2fd158cd559e499b9b02a280c19bdc77"),
    S2(""),
    S3("");

    private String name;

    public String getvalue(){
        return name;
    }


    EnumParam(String name) {
        this.name = name;
    }
}
