// Stand-in for the GalleryFinal photo picker's settings (the picker library is not served).
// The stand-in picker has nothing to set: a config is only built and passed along.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private FunctionConfig() {
    }

    public static class Builder {

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
