/*
 * Plain long fields with no methods or locking; each starts at 0, and since they are
 * package-private only code in package unnamed can read or set them, so callers keep any order of
 * stage calls.
 */
package unnamed;

/** The machine words that the bitsliced circuit stages read and rewrite in place. */
final class CipherState {
    // BitsliceTransform's words.
    long s0, s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11;
    /**
     * The numbered names skip some values, so a word's number is only its name, not a position to
     * index by.
     */
    long s12, s13, s14, s15, s16, s17, s18, s19, s20, s22, s23, s25;
    long s26, s27, s28, s29, s30, s31, s32, s33, s34, s35, s36, s37;
    long s38, s39, s40, s41, s43, s45, s46, s47, s48, s49, s50, s51;
    long s52, s53, s54, s55, s56, s57, s58, s59, s60, s61, s62, s63;
    long s64, s65, s66, s67, s68, s69, s70, s71, s72, s73, s74, s75;
    long s76, s77, s78, s79, s80, s81, s82, s85, s86, s87, s88, s89;
    long s91, s92, s93, s94, s95, s96, s97, s98, s99, s100, s101, s102;
    long s103, s104, s105, s106, s107, s108, s110, s111, s112, s113, s114, s115;
    long s116, s118, s119, s120, s121, s122, s123, s124, s125, s126, s127, s128;
    long s129, s130, s131, s132, s133, s134, s135, s136, s137, s138, s139, s140;
    long s141, s142, s143, s144, s145, s146, s147, s149, s150, s151, s152, s153;
    long s154, s155, s157, s158, s159, s160, s161, s162, s163, s164;

    // SliceTransform's words.
    long A, B, D, E, F, G, H, I, J, K, L, M;
    /**
     * Java names are case-sensitive, so A and a, or aA and aa, are separate words that never share
     * a value.
     */
    long N, O, P, Q, R, S, T, U, V, W, Y, Z;
    long a, b, c, d, e, g, h, i, j, k, l, m;
    long n, o, p, q, r, s, t, v, w, x, y, z;
    long aA, aB, aC, aD, aE, aF, aH, aI, aJ, aK, aL, aM;
    long aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY;
    long aZ, aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak;
    long al, am, an, ao, ap, aq, ar, as, at, au, av, aw;
    long ax, ay, az, bA, bB, bC, bD, bE, bG, bH, bI, bJ;
    long bK, bL, bM, bN, bO, bP, bQ, bR, bS, bT, bU, bV;
    long bW, bX, bY, bZ, ba, bb, bc, bd, be, bf, bg, bh;
    long bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bu;
    long bv, bw, bx, by, bz, cA, cB, cC, cD, cE, cF, cG;
    long ca, cb, cc, cd, ce, cf, cg, ch, ci, cj, ck, cl;
    long cm, cn, co, cp, cq, cr, cs, ct, cu, cv, cw, cx;
    /**
     * Each field is a separate 64-bit word; no array backs them.
     */
    long cy, cz;
}
