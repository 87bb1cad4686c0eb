/*
 * A BonusMission with no added behaviour, built for "house" activity types.
 */
package com.poc.idiomx.mission

import com.poc.idiomx.net.bean.IdiomMissionConfig

class HouseMission(config: IdiomMissionConfig) : BonusMission(config)
