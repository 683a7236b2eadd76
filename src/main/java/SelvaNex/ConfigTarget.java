package SelvaNex;

/** Something CipherConfig.configure can be applied to. */
interface ConfigTarget {
}
