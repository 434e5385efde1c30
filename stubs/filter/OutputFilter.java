// Stand-in for the beauty renderer's output GPU filter: no GPU here, so init succeeds and nothing
// is drawn.
package filter;

public class OutputFilter {
    public boolean init() {
        return true;
    }

    public void setSize(int width, int height) {
    }

    public void destroy() {
    }
}
