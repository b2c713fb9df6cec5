/*
 * Maps a chosen BorderType layout to two numbers: indexType, a layout index from 1 to 12, and
 * borderCount, the number of cells in that layout. Callers set both with setBorderInfo and then
 * read them back through the getters. Until setBorderInfo is called, both are 0.
 */
package meltavik.best.libfacestickercamera.Border;

public class FSBorderInfo {

    int indexType;
    int borderCount;

    /**
     * Returns the same value as getBorderCount.
     */
    public int getBorderSize() {
        return borderCount;
    }

    public int getIndexType() {
        return indexType;
    }

    public int getBorderCount() {
        return borderCount;
    }

    /**
     * Twelve layouts, each in a square form and a rectangle form; the number word at the start of
     * each name matches the borderCount that setBorderInfo assigns to it.
     */
    public enum BorderType {
        ONE_SINGLE_SQUARE,
        TWO_HORIZONTAL_SQUARE,
        TWO_VERTICAL_SQUARE,
        THREE_HORIZONTAL_SQUARE,
        THREE_VERTICAL_SQUARE,
        THREE_LEFT_SQUARE,
        THREE_TOP_SQUARE,
        FOUR_SQUARE,
        SIX_VERTICAL_SQUARE,
        FOUR_RIGHTTOP_SMALL_SQUARE,
        THREE_LEFTTBOTTOM_SMALL_SQUARE,
        TWO_BOTTOM_SMALL_SQUARE,

        ONE_SINGLE_RECTANGLE,
        TWO_HORIZONTAL_RECTANGLE,
        TWO_VERTICAL_RECTANGLE,
        THREE_HORIZONTAL_RECTANGLE,
        THREE_VERTICAL_RECTANGLE,
        THREE_LEFT_RECTANGLE,
        THREE_TOP_RECTANGLE,
        FOUR_RECTANGLE,
        SIX_VERTICAL_RECTANGLE,
        FOUR_RIGHTTOP_SMALL_RECTANGLE,
        THREE_LEFTTBOTTOM_SMALL_RECTANGLE,
        TWO_BOTTOM_SMALL_RECTANGLE
    }

    /**
     * The square and rectangle forms of a layout get the same indexType and borderCount, so these
     * two fields alone cannot tell the shapes apart. For example, THREE_LEFT_SQUARE and
     * THREE_LEFT_RECTANGLE both give indexType 6 and borderCount 3. A null type makes the switch
     * throw NullPointerException and leaves the earlier values unchanged.
     */
    public void setBorderInfo(int control_width, int surface_edge, BorderType localBorderType) {
        switch (localBorderType) {
            case ONE_SINGLE_SQUARE:
                indexType = 1;
                borderCount = 1;
                break;
            case TWO_HORIZONTAL_SQUARE:
                indexType = 2;
                borderCount = 2;
                break;
            case TWO_VERTICAL_SQUARE:
                indexType = 3;
                borderCount = 2;
                break;
            case THREE_HORIZONTAL_SQUARE:
                indexType = 4;
                borderCount = 3;
                break;
            case THREE_VERTICAL_SQUARE:
                indexType = 5;
                borderCount = 3;
                break;
            case THREE_LEFT_SQUARE:
                indexType = 6;
                borderCount = 3;
                break;
            case THREE_TOP_SQUARE:
                indexType = 7;
                borderCount = 3;
                break;
            case FOUR_SQUARE:
                indexType = 8;
                borderCount = 4;
                break;
            // The only six-cell layout; every other case has between 1 and 4 cells.
            case SIX_VERTICAL_SQUARE:
                indexType = 9;
                borderCount = 6;
                break;
            // Indexes 10 to 12 continue after the six-cell layout, and their cell counts fall from
            // 4 to 3 to 2.
            case FOUR_RIGHTTOP_SMALL_SQUARE:
                indexType = 10;
                borderCount = 4;
                break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE:
                indexType = 11;
                borderCount = 3;
                break;
            case TWO_BOTTOM_SMALL_SQUARE:
                indexType = 12;
                borderCount = 2;
                break;
            // The rectangle cases repeat the square numbering from 1, so indexType runs from 1 to
            // 12 for both shapes.
            case ONE_SINGLE_RECTANGLE:
                indexType = 1;
                borderCount = 1;
                break;
            case TWO_HORIZONTAL_RECTANGLE:
                indexType = 2;
                borderCount = 2;
                break;
            case TWO_VERTICAL_RECTANGLE:
                indexType = 3;
                borderCount = 2;
                break;
            case THREE_HORIZONTAL_RECTANGLE:
                indexType = 4;
                borderCount = 3;
                break;
            case THREE_VERTICAL_RECTANGLE:
                indexType = 5;
                borderCount = 3;
                break;
            case THREE_LEFT_RECTANGLE:
                indexType = 6;
                borderCount = 3;
                break;
            case THREE_TOP_RECTANGLE:
                indexType = 7;
                borderCount = 3;
                break;
            case FOUR_RECTANGLE:
                indexType = 8;
                borderCount = 4;
                break;
            case SIX_VERTICAL_RECTANGLE:
                indexType = 9;
                borderCount = 6;
                break;
            case FOUR_RIGHTTOP_SMALL_RECTANGLE:
                indexType = 10;
                borderCount = 4;
                break;
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
                indexType = 11;
                borderCount = 3;
                break;
            case TWO_BOTTOM_SMALL_RECTANGLE:
                indexType = 12;
                borderCount = 2;
                break;
        }

    }

}
