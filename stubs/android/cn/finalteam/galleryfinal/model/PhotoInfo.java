// Stand-in for the GalleryFinal photo picker's result item (the picker library is not served).
// A plain holder of the picked file's path.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
