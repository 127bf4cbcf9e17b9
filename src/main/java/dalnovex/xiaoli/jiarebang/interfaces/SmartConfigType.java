package dalnovex.xiaoli.jiarebang.interfaces;

/**
 * States of binding a camera: searching the LAN, searching again, adding, added.
 */
public enum SmartConfigType {
    SEARCHING, RESEARCH, ADDING, ADD_FINISH
}
