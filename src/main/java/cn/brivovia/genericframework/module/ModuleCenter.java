/*
 * Lookup from int module id to IModuleEntry, with the first entry registered kept as the default.
 */
package cn.brivovia.genericframework.module;

import java.util.HashMap;

/**
 * Module id to module entry. The first registered entry is the default one.
 */
public class ModuleCenter {

    private final HashMap mModuleEntries = new HashMap(2);

    private IModuleEntry mDefaultModuleEntry;

    public void registerModuleEntry(int moduleID, IModuleEntry entry) {
        // The id is boxed to an Integer key. Registering the same id again replaces its entry, but
        // the default stays the first entry ever registered.
        mModuleEntries.put(moduleID, entry);
        if (mDefaultModuleEntry == null) {
            mDefaultModuleEntry = entry;
        }
    }

    public IModuleEntry getModuleEntry(int moduleID) {
        // Returns null for an id that was never registered.
        return (IModuleEntry) mModuleEntries.get(moduleID);
    }

    public IModuleEntry getDefaultModuleEntry() {
        return mDefaultModuleEntry;
    }

}
