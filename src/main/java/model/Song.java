package model;

/**
 * One .mp3 file found on the device: its file name and its absolute path.
 */
public class Song {
    /**
     * Both are set once in the constructor; nothing changes them later.
     */
    String name, path;

    public Song(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
