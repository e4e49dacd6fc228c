/* Stand-in for the native library nllvm1623827671 that App.onCreate loads. The library is not in
 * the repository and no code calls into it, so this one is empty. */
