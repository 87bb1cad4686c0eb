/*
 * A BonusMission with no added behaviour, built for "process" activity types.
 */
package com.poc.idiomx.mission

import com.poc.idiomx.net.bean.IdiomMissionConfig

class ProcessMission(config: IdiomMissionConfig) : BonusMission(config)
