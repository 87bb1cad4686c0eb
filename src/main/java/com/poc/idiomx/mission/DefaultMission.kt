/*
 * A BonusMission with no added behaviour, used when no keyword matches.
 */
package com.poc.idiomx.mission

import com.poc.idiomx.net.bean.IdiomMissionConfig

class DefaultMission(config: IdiomMissionConfig) : BonusMission(config)
