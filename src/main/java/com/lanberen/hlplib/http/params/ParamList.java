/*
 * Keeps Param entries in insertion order in one list, with repeated names allowed, and finds them
 * with Param.matches. find returns the first match or null, and findAll gathers every match.
 * getAll(name) wraps findAll so callers get a list instead of null.
 */
package com.lanberen.hlplib.http.params;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ParamList {

    /**
     * Raw list, so addAll accepts any collection, and a non-Param element only fails at a later
     * cast in getAt, find or findAll.
     */
    private final List params;

    public ParamList() {
        params = new ArrayList();
    }

    public void add(Param param) {
        params.add(param);
    }

    public Param create(String name, String value) {
        Param param = new Param(name, value);
        params.add(param);
        return param;
    }

    public void addAll(Collection params) {
        this.params.addAll(params);
    }

    /**
     * Adds one Param per value under the same name, so a header with two values becomes two
     * entries. Each value must be a String.
     */
    public void addAllNamed(String name, Collection values) {
        for (Object value : values)
            create(name, (String) value);
    }

    public Param removeAt(int index) {
        return (Param) params.remove(index);
    }

    public int size() {
        return params.size();
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public Param getAt(int index) {
        return (Param) params.get(index);
    }

    public Param find(String name) {
        for (Object param0 : params) {
            Param param = (Param) param0;
            if (param.matches(name))
                return param;
        }

        return null;
    }

    /**
     * Every match in insertion order; empty when nothing matches.
     */
    public List<Param> getAll(String name) {
        Collection matches = findAll(name);
        return matches == null ? new ArrayList<Param>() : new ArrayList<Param>(matches);
    }

    public Collection findAll(String name) {
        // Stays null until the first match, so a search with no match returns null rather than an
        // empty list.
        List matches = null;

        for (Object param0 : params) {
            Param param = (Param) param0;
            if (param.matches(name)) {
                if (matches == null) {
                    matches = new ArrayList(1);
                }
                matches.add(param);
            }
        }

        return matches;
    }

    public Collection<Param> getAll() {
        return Collections.unmodifiableCollection(params);
    }

}
