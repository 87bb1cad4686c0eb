/*
 * Empty marker interface, implemented here by GameProgressCache.
 */
package com.poc.idiomx.persistence.db

interface IDataBase {
}
