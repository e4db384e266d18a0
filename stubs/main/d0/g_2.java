/* Stand-in for DexKit's ClassDataList (shrunk name): the classes a search found; a() is the first. */
package d0;

import java.util.ArrayList;

public final class g_2 extends ArrayList<f_2> {

    public final f_2 a() {
        if (isEmpty()) {
            throw new java.util.NoSuchElementException("List is empty.");
        }
        return get(0);
    }
}
