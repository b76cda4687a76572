/*
 * Holds a mark and a name. The instance initializer numbers each case from one static counter
 * shared by every store, so the first case created is 0, the next is 1, and so on.
 */
package evaluation.model;

public class TestCase {
    private static int instanceCount;

    private final int number;
    private final double mark;
    private final String name;

    {
        number = instanceCount++;
    }

    public TestCase(double mark, String name) {
        this.mark = mark;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public double getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }
}
