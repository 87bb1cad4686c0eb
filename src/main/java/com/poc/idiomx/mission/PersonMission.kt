/*
 * A BonusMission with no added behaviour, built for "person" activity types.
 */
package com.poc.idiomx.mission

import com.poc.idiomx.net.bean.IdiomMissionConfig

class PersonMission(config: IdiomMissionConfig) : BonusMission(config)
