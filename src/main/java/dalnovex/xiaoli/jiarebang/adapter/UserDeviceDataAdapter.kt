/*
 * Shows one row per device kind in a user's device summary: an icon and a name from the matched
 * DeviceType, plus the total and online counts. convert resolves the row's dtype string through
 * getDeviceType. getDeviceType walks a fixed chain of DeviceType constants and asks checkType
 * about each one in turn. The first constant that matches wins, and a string that no constant
 * matches falls through to DEVICE_UNKNOW. Nothing is kept between rows, so each bind runs the
 * whole lookup again.
 */
package dalnovex.xiaoli.jiarebang.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.beans.UserDeviceData
import dalnovex.xiaoli.jiarebang.utils.DeviceType

/**
 * Rows are built from R.layout.item_user_device_data, and the base adapter calls convert with each
 * row's UserDeviceData.
 */
class UserDeviceDataAdapter : BaseQuickAdapter<UserDeviceData, BaseViewHolder>(R.layout.item_user_device_data) {
    override fun convert(helper: BaseViewHolder, item: UserDeviceData?) {
        // A null item returns before any view is touched, so the row keeps whatever it already
        // shows.
        item ?: return
        // An unrecognised dtype costs 34 checkType calls, one for each constant in the chain,
        // before it reaches DEVICE_UNKNOW.
        val deviceType = getDeviceType(item.dtype)

        // The icon and the name both come from the resolved type, so an unrecognised dtype shows
        // DEVICE_UNKNOW's image at index 0 and its name instead of failing.
        Glide.with(mContext).load(deviceType.getResource(0)).into(helper.getView<ImageView>(R.id.ivDeviceIcon))

        // cnt and online are shown as given, as plain decimal numbers.
        helper.setText(R.id.tvDeviceName, deviceType.getName())
                .setText(R.id.tvTotalCount, item.cnt.toString())
                .setText(R.id.tvOnlineCount, item.online.toString())
    }


    /**
     * Maps a dtype string to a DeviceType by testing constants one after another, in the order
     * written below. checkType alone decides each match. For most constants the dtype must equal
     * that constant's didStart exactly, and four constants also accept one extra literal key. When
     * two constants would both match, the one tested earlier is returned. When none matches, the
     * result is DEVICE_UNKNOW.
     */
    private fun getDeviceType(deviceType: String): DeviceType {
        // Each let receives checkType's Boolean as it: true yields the constant just tested, and
        // false evaluates the next nested check. The whole nest is one expression, assigned once
        // and returned unchanged.
        var type: DeviceType = checkType(deviceType, DeviceType.DEVICE_PH).let {
            // DEVICE_PH is tested first, so a dtype equal to its didStart is resolved after a
            // single call.
            if (it) DeviceType.DEVICE_PH else
                checkType(deviceType, DeviceType.DEVICE_AQ806).let {
                    if (it) DeviceType.DEVICE_AQ806 else
                        checkType(deviceType, DeviceType.DEVICE_AQ500).let {
                            if (it) DeviceType.DEVICE_AQ500 else
                                checkType(deviceType, DeviceType.DEVICE_AQ700).let {
                                    if (it) DeviceType.DEVICE_AQ700 else
                                        checkType(deviceType, DeviceType.DEVICE_AQ118).let {
                                            if (it) DeviceType.DEVICE_AQ118 else
                                                checkType(deviceType, DeviceType.DEVICE_AQ600).let {
                                                    if (it) DeviceType.DEVICE_AQ600 else
                                                        checkType(deviceType, DeviceType.DEVICE_AQ680).let {
                                                            if (it) DeviceType.DEVICE_AQ680 else
                                                                checkType(deviceType, DeviceType.DEVICE_AQ640).let {
                                                                    if (it) DeviceType.DEVICE_AQ640 else
                                                                        checkType(deviceType, DeviceType.DEVICE_JIAREBANG).let {
                                                                            if (it) DeviceType.DEVICE_JIAREBANG else
                                                                                checkType(deviceType, DeviceType.DEVICE_JIAREBANG_AR5).let {
                                                                                    if (it) DeviceType.DEVICE_JIAREBANG_AR5 else
                                                                                        checkType(deviceType, DeviceType.DEVICE_JIAREBANG_S02F).let {
                                                                                            if (it) DeviceType.DEVICE_JIAREBANG_S02F else
                                                                                                checkType(deviceType, DeviceType.DEVICE_JIAREBANG_S02G).let {
                                                                                                    if (it) DeviceType.DEVICE_JIAREBANG_S02G else
                                                                                                        checkType(deviceType, DeviceType.DEVICE_JIAREBANG_S02H).let {
                                                                                                            if (it) DeviceType.DEVICE_JIAREBANG_S02H else
                                                                                                                checkType(deviceType, DeviceType.DEVICE_SHUIBENG).let {
                                                                                                                    if (it) DeviceType.DEVICE_SHUIBENG
                                                                                                                    else checkType(deviceType, DeviceType.DEVICE_GUOLVTONG).let {
                                                                                                                        if (it) DeviceType.DEVICE_GUOLVTONG
                                                                                                                        else checkType(deviceType, DeviceType.DEVICE_CAMERA).let {
                                                                                                                            if (it) DeviceType.DEVICE_CAMERA
                                                                                                                            else checkType(deviceType, DeviceType.DEVICE_SHUIZUDENG_ADT_3).let {
                                                                                                                                if (it) DeviceType.DEVICE_SHUIZUDENG_ADT_3
                                                                                                                                else checkType(deviceType, DeviceType.DEVICE_SHUIZUDENG_ADT_8).let {
                                                                                                                                    if (it) DeviceType.DEVICE_SHUIZUDENG_ADT_8
                                                                                                                                    else checkType(deviceType, DeviceType.DEVICE_SHUIZUDENG).let {
                                                                                                                                        if (it) DeviceType.DEVICE_SHUIZUDENG
                                                                                                                                        else checkType(deviceType, DeviceType.DEVICE_QIBENG).let {
                                                                                                                                            if (it) DeviceType.DEVICE_QIBENG
                                                                                                                                            else checkType(deviceType, DeviceType.DEVICE_WEISHIQI).let {
                                                                                                                                                if (it) DeviceType.DEVICE_WEISHIQI
                                                                                                                                                else checkType(deviceType, DeviceType.DEVICE_KONGQIBENG).let {
                                                                                                                                                    if (it) DeviceType.DEVICE_KONGQIBENG
                                                                                                                                                    else checkType(deviceType, DeviceType.DEVICE_CAMERA_NEW).let {
                                                                                                                                                        if (it) DeviceType.DEVICE_CAMERA_NEW
                                                                                                                                                        else checkType(deviceType, DeviceType.DEVICE_PET_FEEDER).let {
                                                                                                                                                            if (it) DeviceType.DEVICE_PET_FEEDER
                                                                                                                                                            else checkType(deviceType, DeviceType.DEVICE_PET_DRINK).let {
                                                                                                                                                                if (it) DeviceType.DEVICE_PET_DRINK
                                                                                                                                                                else checkType(deviceType, DeviceType.DEVICE_POND_FEEDER).let {
                                                                                                                                                                    if (it) DeviceType.DEVICE_POND_FEEDER
                                                                                                                                                                    else checkType(deviceType, DeviceType.DEVICE_HEW_FISHBOWL).let {
                                                                                                                                                                        if (it) DeviceType.DEVICE_HEW_FISHBOWL
                                                                                                                                                                        else checkType(deviceType, DeviceType.DEVICE_AQ610).let {
                                                                                                                                                                            if (it) DeviceType.DEVICE_AQ610
                                                                                                                                                                            else checkType(deviceType, DeviceType.DEVICE_PLANT).let {
                                                                                                                                                                                if (it) DeviceType.DEVICE_PLANT
                                                                                                                                                                                else checkType(deviceType, DeviceType.DEVICE_PLANT_BASKET).let {
                                                                                                                                                                                    if (it) DeviceType.DEVICE_PLANT_BASKET
                                                                                                                                                                                    else checkType(deviceType, DeviceType.DEVICE_PET_FEEDER_DW2).let {
                                                                                                                                                                                        if (it) DeviceType.DEVICE_PET_FEEDER_DW2
                                                                                                                                                                                        else checkType(deviceType, DeviceType.DEVICE_PET_FEEDER_DWE).let {
                                                                                                                                                                                            if (it) DeviceType.DEVICE_PET_FEEDER_DWE
                                                                                                                                                                                            else checkType(deviceType, DeviceType.DEVICE_PET_FEEDER_DWE3).let {
                                                                                                                                                                                                if (it) DeviceType.DEVICE_PET_FEEDER_DWE3
                                                                                                                                                                                                else checkType(deviceType, DeviceType.DEVICE_PEN_LIN_S19).let {
                                                                                                                                                                                                    // When this last check fails, the chain ends in
                                                                                                                                                                                                    // DEVICE_UNKNOW. A DeviceType constant not listed in
                                                                                                                                                                                                    // the chain can never be returned, so a new device
                                                                                                                                                                                                    // kind needs its own nested check here.
                                                                                                                                                                                                    if (it) DeviceType.DEVICE_PEN_LIN_S19
                                                                                                                                                                                                    else DeviceType.DEVICE_UNKNOW
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
        // type is never null, because every branch of the nest ends in a DeviceType constant.
        return type
    }

    /**
     * Returns true when key identifies deviceType. Four literals are accepted, each for exactly
     * one constant: S03640 for DEVICE_AQ640, S03680 for DEVICE_AQ680, S03600 for DEVICE_AQ600, and
     * chiniao_camera for DEVICE_CAMERA_NEW. Every other pairing, including those four constants
     * with any other key, falls back to whole-string equality with deviceType.didStart.
     */
    private fun checkType(key: String, deviceType: DeviceType): Boolean {
        // Worked cases: (S03680, DEVICE_AQ680) is true from the second test. (S03680,
        // DEVICE_AQ640) passes all four literal tests without a match and is true only if AQ640's
        // didStart is S03680. The comparison is case-sensitive, and a key with extra characters
        // beyond a didStart does not match.
        return if (key == "S03640" && deviceType == DeviceType.DEVICE_AQ640) true else if (key == "S03680" && deviceType == DeviceType.DEVICE_AQ680) true else if (key == "S03600" && deviceType == DeviceType.DEVICE_AQ600) true else if (key == "chiniao_camera" && deviceType == DeviceType.DEVICE_CAMERA_NEW) true else key == deviceType.didStart
    }

}
