package model;

/**
 * A background whose thumbnail is the file of that name in the thumb asset folder.
 */
public class Background {
    /**
     * A file name, not a path.
     */
    String thumb;

    public Background(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }
}
