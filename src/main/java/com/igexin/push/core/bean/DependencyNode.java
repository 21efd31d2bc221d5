package com.igexin.push.core.bean;

import java.util.List;

/** A node of a configuration's dependency graph: its id, the ids it depends on, and how many nodes depend on it. */
public final class DependencyNode {
    public String id;
    public List<String> dependencies;
    public int refCount;
}
