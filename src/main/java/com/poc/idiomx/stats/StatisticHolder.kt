/*
 * Declares an empty StatisticHolder class with no members.
 */
package com.poc.idiomx.stats

class StatisticHolder {
}
