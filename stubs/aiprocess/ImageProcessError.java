// Stand-in for the AI image service's client, which is not served (README.md "Stand-ins").
package aiprocess;

/**
 * A failed request. The code is the service's: 1 to 10 as startProcess returns them (4 is an
 * image error), 1000 and above from the server.
 */
public class ImageProcessError {
    public final int code;

    public ImageProcessError(int code) {
        this.code = code;
    }
}
