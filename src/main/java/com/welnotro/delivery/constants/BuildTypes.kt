package com.welnotro.delivery.constants

import com.welnotro.delivery.BuildConfig

/**
 * The build types this app is built in, read from BuildConfig.BUILD_TYPE.
 */
class BuildTypes {
    enum class HBBuildTypesValues { RELEASE, RELEASEPROD, RC, QA }

    companion object {
        /**
         * Null for a build type that is none of the values.
         */
        fun getBuildType(): HBBuildTypesValues? =
            HBBuildTypesValues.values().firstOrNull { it.name.equals(BuildConfig.BUILD_TYPE, ignoreCase = true) }

        fun isProduction(): Boolean =
            getBuildType() == HBBuildTypesValues.RELEASE || getBuildType() == HBBuildTypesValues.RELEASEPROD
    }
}
