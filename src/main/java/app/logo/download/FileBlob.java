package app.logo.download;

/**
 * One file part of a multipart upload: its bytes, the file name sent and its content type.
 */
public final class FileBlob {
    public final byte[] data;
    public final String fileName;
    public final String contentType;

    public FileBlob(byte[] data, String fileName, String contentType) {
        this.data = data;
        this.fileName = fileName;
        this.contentType = contentType;
    }
}
