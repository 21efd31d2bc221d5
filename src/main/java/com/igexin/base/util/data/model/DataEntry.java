package com.igexin.base.util.data.model;

/** An entry of data that a chain of nodes turns a value into, node by node. */
public abstract class DataEntry {
}
