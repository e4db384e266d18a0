/* Stand-in for DexKit's ClassDataList: the classes a search found. */
package org.luckypray.dexkit.result;

import java.util.ArrayList;

public final class ClassDataList extends ArrayList<ClassData> {
}
