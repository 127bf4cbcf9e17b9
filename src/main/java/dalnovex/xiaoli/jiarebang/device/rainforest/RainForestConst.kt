/*
 * Fixed JSON templates kept as compile-time string constants in a companion object, so they are
 * read as RainForestConst.NAME without an instance. Each template is one object with an integer
 * "type" and a "per" array, and the arrays differ in length and keys from one template to the
 * next.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest

class RainForestConst {
    companion object {
        /**
         * Raw triple-quoted strings let the JSON quotes stand unescaped. This one has type 6 and
         * five "per" entries, each with en, h, m and d keys.
         */
        const val CUSTOM = """{"type":6,"cd":15,"w":27,"per":[{"en":1,"h":23,"m":0,"d":5},{"en":0,"h":3,"m":5,"d":5},{"en":0,"h":3,"m":5,"d":5},{"en":1,"h":3,"m":5,"d":5},{"en":0,"h":3,"m":5,"d":5}]}"""
        /**
         * Type 5 adds a top-level "sm" key beside "cd" and "w", again with five flat "per"
         * entries.
         */
        const val FENGSHAN = """{"type":5,"sm":0,"cd":0,"w":27,"per":[{"en":1,"h":23,"m":0,"d":90},{"en":0,"h":23,"m":6,"d":490},{"en":0,"h":23,"m":0,"d":10},{"en":1,"h":23,"m":0,"d":10},{"en":0,"h":23,"m":0,"d":10}]}"""
        /**
         * Type 2 has three entries, each using paired h0/m0 and h1/m1 keys instead of single h/m.
         */
        const val LIGHT = """{"type":2,"dp":1,"aa":1,"per":[{"h0":22,"m0":0,"h1":22,"m1":30,"en":0},{"h0":22,"m0":0,"h1":22,"m1":30,"en":0},{"h0":22,"m0":0,"h1":22,"m1":30,"en":0}]}"""
        /**
         * Type 3 has four identical entries that each carry their own mon and day alongside the
         * time keys.
         */
        const val PENLIN = """{"type":3,"dp":1,"aa":1,"per":[{"en":1,"mon":3,"day":21,"h":23,"m":0,"c":5,"d":30,"g":3,"f":30,"fen":1},{"en":1,"mon":3,"day":21,"h":23,"m":0,"c":5,"d":30,"g":3,"f":30,"fen":1},{"en":1,"mon":3,"day":21,"h":23,"m":0,"c":5,"d":30,"g":3,"f":30,"fen":1},{"en":1,"mon":3,"day":21,"h":23,"m":0,"c":5,"d":30,"g":3,"f":30,"fen":1}]}"""
        /**
         * Type 4 nests two levels: four outer entries dated 3/21, 6/21, 9/21 and 12/21, matching
         * the boundaries used in getSeason. Each holds its own five-entry "per" array under the
         * same key name.
         */
        const val PENWU = """{"type":4,"dp":1,"aa":1,"per":[{"en":0,"mon":3,"day":21,"per":[{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":1,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1}]},{"en":1,"mon":6,"day":21,"per":[{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":1,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1}]},{"en":0,"mon":9,"day":21,"per":[{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":1,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1}]},{"en":0,"mon":12,"day":21,"per":[{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":1,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1},{"en":0,"h":23,"m":0,"td":771,"c":1,"d":510,"f":20,"fen":1}]}]}"""
    }

}
