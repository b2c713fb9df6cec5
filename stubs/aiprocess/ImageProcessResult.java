// Stand-in for the AI image service's client, which is not served (README.md "Stand-ins").
package aiprocess;

/**
 * A finished request: type 1 is a single picture (SingleImageResult), 3 several pictures
 * (MultiImageResult).
 */
public abstract class ImageProcessResult {
    public abstract int getResultType();
}
