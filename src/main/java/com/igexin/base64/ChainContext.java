package com.igexin.base64;

/** The context a chain of nodes is walked in. */
public class ChainContext {
}
