package com.dalmenix.pondteam.utils;

/** Which statistics a statistics screen shows. */
public enum StatisticalDataType {
    STATISTICAL_DATA_TYPE_TEMPERATURE,
    STATISTICAL_DATA_TYPE_PET_FEED
}
