/*
 * Finds and changes rows in a preference hierarchy through reflection, so it still works where the
 * standard method names are absent. Each operation first calls the standard method by name through
 * XposedHelpers. If that fails, it scans declared methods or fields up the class chain and, where
 * it can, checks the result by reading it back. findChildrenField and findHeaderKeyField must run
 * on a populated group before getChildren and readKey can use their fast paths, and the members
 * they resolve are shared by every later call. Companion helpers take a PrefUi to reach children.
 */
package app.hook2

import android.content.Context
import android.util.AttributeSet
import com.keyflux.PluginEntry
import de.robv.android.xposed.XposedHelpers
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Locale
import kotlin.jvm.internal.Ref

// Reflection helpers for Preference groups and rows: children traversal, keys,
// labels, and add/disable helpers. Resolved members are cached lazily.
class PrefUi(private val plugin: PluginEntry) {

    /**
     * Succeeds at once if addPreference works. Otherwise it tries every one-argument method with
     * an object parameter and judges each by whether the child count grows, e.g. 3 before and 4
     * after. A method that throws, or runs without adding anything, is skipped, but any side
     * effect it had stays.
     */
    fun addPreferenceToGroup(group: Any, preference: Any): Boolean {
        // runCatching is inline, so the return inside it leaves the whole function. A thrown
        // exception falls through to the scan instead.
        runCatching {
            XposedHelpers.callMethod(group, "addPreference", preference)
            return true
        }
        // Candidates come from the runtime class up to, but not including, Object, with subclass
        // methods first.
        for (method in findMethods(group) { it.parameterTypes.size == 1 && !it.parameterTypes[0].isPrimitive }) {
            val before = getChildCount(group)
            if (runCatching { invokeMethod(group, method, preference) }.isFailure) continue
            if (getChildCount(group) > before) {
                log("add via ${method.name}")
                return true
            }
        }
        log("addPreference failed")
        return false
    }

    /**
     * Tries the named method, then one-argument object setters not in prefSetterSkip whose
     * lowercased name contains none of the blacklist entries. No read-back is done, so the first
     * candidate that doesn't throw counts as success.
     */
    fun setValue(target: Any, value: Any, name: String, keyPart: String, blacklist: List<String>): Boolean {
        if (runCatching { XposedHelpers.callMethod(target, name, value) }.isSuccess) return true
        // keyPart is matched against the lowercased name, so it only matches if passed in
        // lowercase. The sort is stable, so within each group the subclass-first order is kept.
        val candidates = findMethods(target) {
            it.parameterTypes.size == 1 &&
                !it.parameterTypes[0].isPrimitive &&
                it.name.lowercase(Locale.ROOT) !in prefSetterSkip
        }.filter { method ->
            val lower = method.name.lowercase(Locale.ROOT)
            blacklist.none { lower.contains(it) }
        }
        // Methods whose name mentions the key part are tried first.
        for (method in candidates.sortedWith(compareByDescending { it.name.lowercase(Locale.ROOT).contains(keyPart) })) {
            if (runCatching { invokeMethod(target, method, value) }.isSuccess) {
                log("$name via ${method.name}")
                return true
            }
        }
        return false
    }

    /**
     * When non-null, resolveKey reads this field and accepts the value only if isValidKey passes.
     */
    @Volatile @JvmField var keyField: Field? = null
    /**
     * When non-null, resolveKey calls this getter and accepts its result only if isValidKey
     * passes.
     */
    @Volatile @JvmField var keyGetter: Method? = null
    /**
     * Set by getChildAt after a scanned int-indexed getter returns non-null. It is reused only on
     * groups whose class is assignable to the method's declaring class.
     */
    @Volatile private var indexGetter: Method? = null
    /**
     * When non-null, setKey's setter scan tries the method of this name before any other.
     */
    @Volatile @JvmField var keySetterName: String? = null
    /**
     * Tried first by setTitle, and left out of setSummary's scan so a summary write can't go
     * through it.
     */
    @Volatile @JvmField var titleSetter: Method? = null
    /**
     * Tried first by setSummary, and left out of setTitle's scan so a title write can't go through
     * it.
     */
    @Volatile @JvmField var summarySetter: Method? = null
    /**
     * When non-null, setTitle only confirms against the CharSequence field of this name. When
     * null, any CharSequence field holding the text counts.
     */
    @Volatile @JvmField var titleName: String? = null
    /**
     * When non-null, setSummary only confirms against the CharSequence field of this name. When
     * null, any CharSequence field holding the text counts.
     */
    @Volatile @JvmField var summaryName: String? = null
    // String field on rows that holds the header key, found by sampling rows.
    @Volatile @JvmField var headerKeyField: Field? = null
    // List field of PreferenceGroup holding its children, read directly once resolved.
    @Volatile private var childrenField: Field? = null
    // Set by SettingsInjector once it has learned the text setters, the key accessors and the two
    // listener fields, so later screens skip that discovery.
    @Volatile @JvmField var textRolesResolved = false
    @Volatile @JvmField var keyAccessorsResolved = false
    @Volatile @JvmField var clickListenerField: Field? = null
    @Volatile @JvmField var changeListenerField: Field? = null

    /**
     * Returns a fresh ArrayList with nulls dropped, so callers may change it without touching the
     * group. It is null until findChildrenField resolves the field, or when the read fails or the
     * value isn't a List.
     */
    fun getChildren(group: Any): ArrayList<Any>? {
        val field = childrenField ?: return null
        return runCatching { (field.get(group) as? List<*>)?.filterNotNullTo(ArrayList<Any>()) }.getOrNull()
    }

    /**
     * Tries the children list, then getPreference, then the cached getter, then a scan. An index
     * outside the list's range is not answered from the list but falls through to the slower
     * paths, where a throw becomes null.
     */
    fun getChildAt(index: Int, group: Any): Any? {
        getChildren(group)?.let { c -> if (index in c.indices) return c[index] }
        runCatching { return XposedHelpers.callMethod(group, "getPreference", index) }
        indexGetter?.takeIf { it.declaringClass.isAssignableFrom(group.javaClass) }?.let {
            runCatching { invokeMethod(group, it, index)?.let { pref -> return pref } }
        }
        // Last resort: the first int-to-object method, subclass first, whose return type isn't in
        // an android. package.
        val method = findMethod(group) {
            it.parameterTypes.size == 1 &&
                it.parameterTypes[0] == Integer.TYPE &&
                !it.returnType.isPrimitive &&
                !it.returnType.name.startsWith("android.")
        } ?: return null
        // Cached only when the call returns non-null, so a null or failing probe leaves
        // indexGetter unchanged.
        return runCatching { invokeMethod(group, method, index) }.getOrNull()?.also { indexGetter = method }
    }

    /**
     * With no children field and no getPreferenceCount, it probes indices from 0 until getChildAt
     * returns null, capped at 512. A group with 5 children costs 6 probes, each running
     * getChildAt's full fallback chain.
     */
    fun getChildCount(group: Any): Int {
        getChildren(group)?.let { return it.size }
        // A result that isn't an Int throws on the cast, is caught, and leads to probing.
        runCatching { return XposedHelpers.callMethod(group, "getPreferenceCount") as Int }
        var count = 0
        while (count < 512 && getChildAt(count, group) != null) count++
        return count
    }

    /**
     * Only the cached accessors and the final scan are checked with isValidKey. The results of
     * getKey and readKey are returned as they are.
     */
    fun resolveKey(target: Any): String? {
        // getKey first, then the header key, then cached accessors, then any valid String getter.
        runCatching { XposedHelpers.callMethod(target, "getKey") as? String }.getOrNull()?.let { return it }
        readKey(target)?.let { return it }
        keyField?.let { field ->
            runCatching { field.get(target) as? String }.getOrNull()?.let { value -> if (isValidKey(value)) return value }
        }
        keyGetter?.let { method ->
            runCatching { method.invoke(target) as? String }.getOrNull()?.let { value -> if (isValidKey(value)) return value }
        }
        // Takes only the first no-argument String method not in fragmentMethodNames. If its result
        // fails isValidKey the answer is null; no further methods are tried and none is cached.
        val method = findMethod(target) {
            it.parameterTypes.isEmpty() && it.returnType == String::class.java && it.name !in fragmentMethodNames
        } ?: return null
        return runCatching { invokeMethod(target, method) as? String }.getOrNull()?.takeIf(::isValidKey)
    }

    /**
     * The resolved header key field wins when it holds a non-empty String. Otherwise getKey is
     * used, and an empty result becomes null.
     */
    fun readKey(pref: Any): String? {
        headerKeyField?.let { field ->
            runCatching { (field.get(pref) as? String)?.takeIf { it.isNotEmpty() } }.getOrNull()?.let { return it }
        }
        return runCatching { XposedHelpers.callMethod(pref, "getKey") as? String }.getOrNull()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Reads children and grandchildren only. Rows without a key are skipped and duplicate keys are
     * kept.
     */
    fun collectKeys(group: Any): ArrayList<String> {
        val keys = ArrayList<String>()
        for (i in 0 until getChildCount(group)) {
            val pref = getChildAt(i, group) ?: continue
            readKey(pref)?.let(keys::add)
            // Also includes keys one level deeper.
            for (j in 0 until getChildCount(pref)) {
                getChildAt(j, pref)?.let { nested -> readKey(nested)?.let(keys::add) }
            }
        }
        return keys
    }

    /**
     * "wifi_toggle" passes, while "Wifi" fails on the uppercase letter and any 81-character value
     * fails on length.
     */
    fun isValidKey(value: String?): Boolean {
        return !value.isNullOrEmpty() && value.length <= 80 && keyRegex.matches(value)
    }

    fun log(message: String) {
        plugin.log(message)
    }

    /**
     * Includes private methods. An override and the method it overrides both appear, one per
     * declaring class, so both can be tried.
     */
    fun findMethods(target: Any, predicate: (Method) -> Any?): List<Method> {
        return buildList {
            var cursor: Class<*>? = target.javaClass
            while (cursor != null && cursor != Any::class.java) {
                addAll(cursor.declaredMethods.filter { predicate(it) == true })
                cursor = cursor.superclass
            }
        }
    }

    /**
     * Returns the first match, subclass first. Within one class the order is whatever
     * getDeclaredMethods gives, which the JDK doesn't specify.
     */
    fun findMethod(target: Any, predicate: (Method) -> Any?): Method? {
        var cursor: Class<*>? = target.javaClass
        while (cursor != null && cursor != Any::class.java) {
            cursor.declaredMethods.firstOrNull { predicate(it) == true }?.let { return it }
            cursor = cursor.superclass
        }
        return null
    }

    /**
     * Calls the named method, then scans methods matching filter in preferredName, then nameHint,
     * order. A call counts only if it doesn't throw and, with verifyKey, if the value read back
     * equals value.
     */
    fun invokeWithFallback(
        target: Any,
        name: String,
        value: Any,
        filter: (Method) -> Any?,
        verifyKey: Boolean = false,
        preferredName: String? = null,
        nameHint: String? = null,
        readBack: ((Any) -> String?)? = null,
    ): Boolean {
        if (runCatching { XposedHelpers.callMethod(target, name, value) }.isSuccess) return true
        // The preferred name comes first, then names containing the hint.
        val order = compareByDescending<Method> { it.name == preferredName }
            .thenByDescending { nameHint != null && it.name.lowercase(Locale.ROOT).contains(nameHint) }
        for (method in findMethods(target, filter)
            .filter { it.name != null }
            .sortedWith(order)) {
            // After a failed call the same method is invoked with null, ignoring the outcome,
            // before moving on.
            if (runCatching { invokeMethod(target, method, value) }.isFailure) {
                runCatching { invokeMethod(target, method, null) }
                continue
            }
            // The read-back runs even when verifyKey is false; readBack replaces resolveKey when
            // given.
            val read = readBack?.invoke(target) ?: resolveKey(target)
            if (!verifyKey || read == value) {
                log("$name via ${method.name}")
                return true
            }
            // When verification fails because nothing could be read, the method is invoked with
            // null before the next candidate. A wrong non-null read is left in place.
            if (read == null) runCatching { invokeMethod(target, method, null) }
        }
        return false
    }

    /**
     * Makes private members callable. Exceptions thrown inside arrive wrapped in
     * InvocationTargetException, and callers catch every Throwable.
     */
    fun invokeMethod(target: Any?, method: Method, vararg args: Any?): Any? {
        method.isAccessible = true
        return method.invoke(target, *args)
    }

    /**
     * Looks only at fields declared on a class whose simple name is exactly PreferenceGroup, and
     * keeps the first List field whose non-null items all descend from
     * androidx.preference.Preference. An empty list also passes, since all is true on no items.
     * Once set, the field is used for every later group.
     */
    fun findChildrenField(group: Any) {
        if (childrenField != null) return
        var cursor: Class<*>? = group.javaClass
        while (cursor != null && cursor != Any::class.java) {
            if (cursor.simpleName == "PreferenceGroup") {
                for (field in cursor.declaredFields) {
                    if (!List::class.java.isAssignableFrom(field.type)) continue
                    field.isAccessible = true
                    val items = runCatching { (field.get(group) as? List<*>)?.filterNotNull() }.getOrNull() ?: continue
                    val allPreferences = items.all { item ->
                        generateSequence<Class<*>>(item.javaClass) { it.superclass }
                            .any { it.name == "androidx.preference.Preference" }
                    }
                    if (!allPreferences) continue
                    childrenField = field
                    log("children field = ${cursor.name}#${field.name}")
                    return
                }
            }
            cursor = cursor.superclass
        }
        log("children field not resolved")
    }

    /**
     * Samples leaf children, plus the children of any child that has its own, and scores only the
     * String fields of the first sampled row's class chain. Rows of another class throw on get,
     * which is caught and counted as a miss.
     */
    fun findHeaderKeyField(group: Any) {
        if (headerKeyField != null) return
        val rows = ArrayList<Any>()
        for (i in 0 until getChildCount(group)) {
            val child = getChildAt(i, group) ?: continue
            if (getChildCount(child) == 0) rows.add(child) else for (j in 0 until getChildCount(child)) getChildAt(j, child)?.let(rows::add)
        }
        if (rows.isEmpty()) {
            log("header key: no rows to sample")
            return
        }
        // Picks the String field whose values most often look like header keys.
        var best: Field? = null
        var bestCount = 0
        var cursor: Class<*>? = rows.first().javaClass
        while (cursor != null && cursor != Any::class.java) {
            for (field in cursor.declaredFields) {
                if (field.type != String::class.java) continue
                field.isAccessible = true
                // Counts rows whose value starts with one of the two fixed prefixes. Only a
                // strictly higher count replaces the best, so ties go to the field found first;
                // e.g. 10 of 12 rows for two fields keeps the earlier one. A field with zero
                // matches is never chosen.
                val count = rows.count { row ->
                    val value = runCatching { field.get(row) as? String }.getOrNull()
                    value != null && (value.startsWith("settings_header_") || value.startsWith("keyflux_"))
                }
                if (count > bestCount) {
                    best = field
                    bestCount = count
                }
            }
            cursor = cursor.superclass
        }
        val field = best ?: run {
            log("header key field not resolved")
            return
        }
        headerKeyField = field
        log("header key field = ${field.name} ($bestCount/${rows.size} rows)")
    }

    /**
     * Any one-argument boolean method may be used, with names containing "enabled" tried first. No
     * verification is done, so the first call that doesn't throw counts.
     */
    fun disableEnabled(pref: Any) {
        if (!invokeWithFallback(pref, "setEnabled", java.lang.Boolean.FALSE, { it.parameterTypes.size == 1 && it.parameterTypes[0] == java.lang.Boolean.TYPE }, nameHint = "enabled")) {
            log("setPreferenceEnabled failed")
        }
    }

    fun setKey(target: Any, key: String) {
        // Writes the resolved header key field directly, falling back to a
        // verified setter, then checks the key that is read back.
        val headerField = headerKeyField
        // A direct field write counts as done as soon as set doesn't throw.
        val wrote = headerField?.let { field ->
            runCatching { field.set(target, key); true }
                .onFailure { log("row key field write failed: ${it.message}") }
                .getOrDefault(false)
        } ?: false
        // The setter path runs only when the field write didn't happen. It verifies through
        // readKey, tries keySetterName first, and skips names in prefSetterSkip.
        if (!wrote && !invokeWithFallback(
                target,
                "setKey",
                key,
                { it.parameterTypes.size == 1 && it.parameterTypes[0] == String::class.java && it.name.lowercase(Locale.ROOT) !in prefSetterSkip },
                verifyKey = true,
                preferredName = keySetterName,
                readBack = ::readKey,
            )
        ) {
            log("setRowKey failed for $key")
        }
        // This check goes through resolveKey, which asks getKey before the header field. So a row
        // whose getKey returns something else is logged as unverified even when the field holds
        // key.
        if (resolveKey(target) != key) log("setPreferenceKey not verified for $key")
    }

    /**
     * Any one-argument boolean method qualifies, with no name preference. The first one that
     * doesn't throw, subclass first, counts as success.
     */
    fun disablePersistence(target: Any) {
        if (!invokeWithFallback(target, "setPersistent", java.lang.Boolean.FALSE, { it.parameterTypes.size == 1 && it.parameterTypes[0] == java.lang.Boolean.TYPE })) {
            log("setPreferencePersistent failed")
        }
    }

    /**
     * Uses the summary's cached setter and field name, and keeps the title's cached setter out of
     * the scan.
     */
    fun setSummary(target: Any, summary: CharSequence) = applyText(target, "setSummary", "mSummary", summary, summarySetter, summaryName, titleSetter)

    /**
     * Uses the title's cached setter and field name, and keeps the summary's cached setter out of
     * the scan.
     */
    fun setTitle(target: Any, title: CharSequence) = applyText(target, "setTitle", "mTitle", title, titleSetter, titleName, summarySetter)

    // Tries the cached setter, the named setter, then the backing field, checking
    // the text after each; finally scans CharSequence setters, skipping the
    // sibling's cached setter so the other text isn't touched.
    private fun applyText(target: Any, setName: String, fieldName: String, value: CharSequence, cached: Method?, name: String?, excludeMethod: Method?) {
        // Each step returns only once the text shows up in a CharSequence field. A throwing or
        // unconfirmed step falls through to the next.
        cached?.let { runCatching { invokeMethod(target, it, value); if (hasValue(target, value, name)) return } }
        runCatching { XposedHelpers.callMethod(target, setName, value); if (hasValue(target, value, name)) return }
        runCatching { XposedHelpers.setObjectField(target, fieldName, value); if (hasValue(target, value, name)) return }
        // The scan takes only parameters typed exactly CharSequence, skipping the names in
        // prefSetterSkip.
        val setters = findMethods(target) {
            it.parameterTypes.size == 1 &&
                it.parameterTypes[0] == CharSequence::class.java &&
                it.name.lowercase(Locale.ROOT) !in prefSetterSkip
        }
        // Unconfirmed setters still ran, so their writes stay in place while later candidates are
        // tried.
        // The sibling is left out by name, so a subclass's override of its setter is skipped too.
        for (method in setters.filter { it.name != excludeMethod?.name }) {
            runCatching { invokeMethod(target, method, value) }.onSuccess {
                if (hasValue(target, value, name)) {
                    log("$setName via ${method.declaringClass.simpleName}#${method.name}")
                    return
                }
            }
        }
        log("$setName not confirmed")
    }

    /**
     * Compares via toString, so styled text matches its plain content. Only fields declared
     * exactly as CharSequence are checked, never String-typed ones.
     */
    private fun hasValue(target: Any, value: CharSequence, fieldName: String?): Boolean {
        return findCharSequenceFields(target).any { (name, field) ->
            (fieldName == null || name == fieldName) && runCatching { field.get(target)?.toString() == value.toString() }.getOrDefault(false)
        }
    }

    /**
     * Fields whose accessibility can't be set are left out. The result lists fields in
     * subclass-first order.
     */
    fun findCharSequenceFields(target: Any): List<Pair<String, Field>> = buildList {
        var cursor: Class<*>? = target.javaClass
        while (cursor != null && cursor != Any::class.java) {
            cursor.declaredFields.forEach { field ->
                if (field.type == CharSequence::class.java) runCatching { field.isAccessible = true; add(field.name to field) }
            }
            cursor = cursor.superclass
        }
    }

    companion object {
        // Tries the View-style constructors in order, passing a null AttributeSet
        // and zero style attributes.
        @JvmStatic fun createView(clazz: Class<*>, context: Context): Any {
            // getDeclaredConstructor also finds non-public constructors, and Int::class.java is
            // the primitive int. Any failure, whether the constructor is missing or it throws,
            // moves on to the next shape, and the last failure is rethrown.
            var last: Throwable? = null
            for ((types, args) in listOf(
                arrayOf<Class<*>>(Context::class.java) to arrayOf<Any?>(context),
                arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java) to arrayOf<Any?>(context, null),
                arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java, Int::class.java) to arrayOf<Any?>(context, null, 0),
                arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java, Int::class.java, Int::class.java) to arrayOf<Any?>(context, null, 0, 0),
            )) {
                runCatching<Any> {
                    val ctor = clazz.getDeclaredConstructor(*types)
                    ctor.isAccessible = true
                    ctor.newInstance(*args)
                }.onSuccess { return it }.onFailure { last = it }
            }
            throw last ?: NoSuchMethodException("${clazz.name}(Context)")
        }

        /**
         * Includes private and inherited no-argument String methods, subclass first. A null class
         * gives an empty list, and unlike resolveKey no name is excluded.
         */
        @JvmStatic fun stringGetters(clazz: Class<*>?): ArrayList<Method> {
            val methods = ArrayList<Method>()
            var cursor = clazz
            while (cursor != null && cursor != Any::class.java) {
                for (method in cursor.declaredMethods) {
                    if (method.parameterTypes.isEmpty() && method.returnType == String::class.java) methods.add(method)
                }
                cursor = cursor.superclass
            }
            return methods
        }

        // Collects up to 40 distinct descendants, at most four levels deep.
        @JvmStatic fun collectDescendants(out: ArrayList<Any>, ui: PrefUi, seen: HashSet<Any>, node: Any, depth: Int) {
            // With depth 0 at the top, nodes at depths 0 through 3 are expanded. seen, using
            // equals and hashCode, stops any node from being added twice and breaks cycles.
            if (depth <= 3 && out.size < 40) {
                for (i in 0 until ui.getChildCount(node)) {
                    val child = ui.getChildAt(i, node)
                    if (child != null && seen.add(child)) {
                        out.add(child)
                        if (out.size >= 40) return
                        collectDescendants(out, ui, seen, child, depth + 1)
                    }
                }
            }
        }

        // Walks descendants to find the names of the non-empty CharSequence fields:
        // the first from a row with exactly one, the second as another name next to it.
        @JvmStatic fun findLabelFieldNames(
            first: Ref.ObjectRef<String?>,
            second: Ref.ObjectRef<String?>,
            ui: PrefUi,
            seen: HashSet<Any>,
            node: Any,
            depth: Int,
        ) {
            // Stopping is checked only on entry, so a loop in progress finishes its children even
            // after both names are found. For example, a row with only mTitle filled sets first to
            // mTitle, and a later row with mTitle and mSummary filled sets second to mSummary.
            if (depth <= 3 && (first.element == null || second.element == null)) {
                for (i in 0 until ui.getChildCount(node)) {
                    val child = ui.getChildAt(i, node)
                    if (child != null && seen.add(child)) {
                        val names = ui.findCharSequenceFields(child).mapNotNull { (name, field) ->
                            val value = field.get(child)
                            name.takeIf { value is CharSequence && value.length > 0 }
                        }
                        // A row counts toward first only when exactly one of its CharSequence
                        // fields is non-empty.
                        if (first.element == null && names.size == 1) first.element = names[0]
                        val firstName = first.element
                        if (firstName != null && second.element == null && names.size >= 2 && names.contains(firstName)) {
                            // second is the first other name in subclass-first field order on a
                            // row that also holds first.
                            second.element = names.first { it != firstName }
                        }
                        findLabelFieldNames(first, second, ui, seen, child, depth + 1)
                    }
                }
            }
        }

        /**
         * Only lowercase ASCII letters, digits and underscore, with at least one character.
         */
        private val keyRegex = Regex("^[a-z0-9_]+$")

        /**
         * Compared with lowercased method names, so matching ignores case. These names are
         * excluded from the setValue, setKey and text-setter scans.
         */
        private val prefSetterSkip = setOf(
            "setvisible",
            "setenabled",
            "setselectable",
            "setpersistent",
            "setsinglelinetitle",
            "seticonspacereserved",
            "setshoulddisableview",
            "setrecycleenabled",
            "setcopyingenabled",
            "setallowdividerabove",
            "setallowdividerbelow",
            "setdividerallowedabove",
            "setdividerallowedbelow",
            "setwasdetached",
            "setrequirekey",
            "setsummaryon",
            "setdependent",
        )

        /**
         * Compared exactly and case-sensitively, by resolveKey's last-resort getter scan and by
         * SettingsInjector's screen-getter scan.
         */
        @JvmField val fragmentMethodNames = setOf(
            "getActivity",
            "getContext",
            "getView",
            "getResources",
            "getArguments",
            "getLayoutInflater",
            "getFragmentManager",
            "getChildFragmentManager",
            "getParentFragment",
            "getParentFragmentManager",
            "getLifecycle",
            "getViewModelStore",
            "getSavedStateRegistry",
            "getActivityResultRegistry",
            "getDefaultViewModelCreationExtras",
            "getHost",
            "getTag",
            "getClass",
            "hashCode",
            "toString",
            "getReenterTransition",
            "getEnterTransition",
            "getExitTransition",
            "getReturnTransition",
            "getSharedElementEnterTransition",
            "getSharedElementReturnTransition",
            "getPostponedEnterTransition",
            "requireActivity",
            "requireContext",
            "requireHost",
            "requireFragmentManager",
            "requireParentFragment",
        )
    }
}
