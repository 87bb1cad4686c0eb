/*
 * An empty class with no members, constructor parameters or behavior.
 */
package com.cs.bd.ad.manager.extend

class AdPlaceholder
