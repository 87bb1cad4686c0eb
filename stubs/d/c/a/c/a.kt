// Stand-in for the maker's commerce SDK product config (obfuscated d.c.a.c.a, the name CostQuery
// calls), not served by any registry: the product's cost-query settings, read from the SDK's
// resource config: h() the API key, c() the product id, j() the DES key, i() the signing secret.
package d.c.a.c

import com.cs.bd.adsdk.AdReporter

class a internal constructor() {
    fun h(): String = AdReporter.getConfigString("cfg_commerce_cost_api_key")
    fun c(): String = AdReporter.getConfigString("cfg_commerce_cid")
    fun j(): String = AdReporter.getConfigString("cfg_commerce_cost_des_key")
    fun i(): String = AdReporter.getConfigString("cfg_commerce_cost_api_secret")
}
