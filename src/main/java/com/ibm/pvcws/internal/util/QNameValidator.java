/*
 * Checks that the local part of a qualified name, and its prefix if one is given, each match a
 * regular expression for the NCName production, and throws InvalidQNameException when one does
 * not. getProductionPattern builds that expression from many code-point ranges grouped into five
 * character-set strings. It combines them into a set for the first character and a set for the
 * rest, then compiles the result through reflection on java.util.regex.Pattern. The compiled
 * object lives in one static field; validateQName fills it on first use and then calls
 * Pattern.matcher and Matcher.matches reflectively. Each reflective failure is logged as a warning
 * rather than thrown, so a failure leaves the name unchecked instead of rejected.
 */
package com.ibm.pvcws.internal.util;

import com.ibm.pvcws.internal.jaxrpc.exception.InvalidQNameException;
import com.ibm.pvcws.internal.trace.Logger;
import com.ibm.pvcws.internal.trace.Messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static-only helper with no instance state. Its one public entry is validateQName. No constructor
 * is declared, so the implicit public one exists, but an instance adds nothing.
 */
public class QNameValidator {
	
	/**
	 * Pieces of regex syntax used to assemble the character sets. DASH ends up as range syntax.
	 * OR joins the pieces of one character class, where nested classes already form a union, so
	 * it is empty: a '|' there would be a character to match.
	 */
	private static final String OPEN_SQ_BR = "[";
	private static final String CLOSE_SQ_BR = "]";
	/**
	 * Inside a character class, a dash between two characters makes an inclusive range. A bare
	 * dash placed anywhere else in the class could also be read as a range, which is why nameExpr
	 * adds its literal dash escaped as "\\-" instead of using this constant.
	 */
	private static final String DASH= "-";
	private static final String OR= "";
	
	/**
	 * Holds the compiled Pattern, typed as Object to match the reflective calls that create and
	 * use it. Null means either not built yet or every build so far has failed; validateQName
	 * starts a new build whenever it finds null. Once set, it is never cleared, so every later
	 * call reuses the same object.
	 */
	private static Object ncNamePattern = null;
	
	/**
	 * Builds the whole NCName expression from scratch each time it is called and, if compilation
	 * succeeds, stores the result in ncNamePattern. On any caught failure the field keeps its
	 * earlier value, and that value is what gets returned. In the normal call path the earlier
	 * value is null, so the caller sees null.
	 */
	private static Object getProductionPattern() {
		// Each value is a code point below 0x10000, so the (char) casts below keep it whole as one
		// UTF-16 unit. A value appended between OPEN_SQ_BR and DASH is a range's lower end, and
		// the value after DASH is its upper end; a value appended alone is a single member. For
		// example, a0 and a1 produce the five characters '[', (char)0x0041, '-', (char)0x005a,
		// ']'. A pair whose first value is larger than its second would make compile throw.
		int a0 = 0x0041;
		int a1 = 0x005a;
		int a2 = 0x0061;
		int a3 = 0x007a;
		int a4 = 0x00c0;
		int a5 = 0x00d6;
		int a6 = 0x00d8;
		int a7 = 0x00f6;
		int a8 = 0x00f8;
		int a9 = 0x00ff;
		int a10 = 0x0100;
		int a11 = 0x0131;
		int a12 = 0x0134;
		int a13 = 0x013e;
		int a14 = 0x0141;
		int a15 = 0x0148;
		int a16 = 0x014a;
		int a17 = 0x017e;
		int a18 = 0x0180;
		int a19 = 0x01c3;
		int a20 = 0x01cd;
		int a21 = 0x01f0;
		int a22 = 0x01f4;
		int a23 = 0x01f5;
		int a24 = 0x01fa;
		int a25 = 0x0217;
		int a26 = 0x0250;
		int a27 = 0x02a8;
		int a28 = 0x02bb;
		int a29 = 0x02c1;
		int a30 = 0x0386;
		int a31 = 0x0388;
		int a32 = 0x038a;
		int a33 = 0x038c;
		int a34 = 0x038e;
		int a35 = 0x03a1;
		int a36 = 0x03a3;
		int a37 = 0x03ce;
		int a38 = 0x03d0;
		int a39 = 0x03d6;
		int a40 = 0x03da;
		int a41 = 0x03dc;
		int a42 = 0x03de;
		int a43 = 0x03e0;
		int a44 = 0x03e2;
		int a45 = 0x03f3;
		int a46 = 0x0401;
		int a47 = 0x040c;
		int a48 = 0x040e;
		int a49 = 0x044f;
		int a50 = 0x0451;
		int a51 = 0x045c;
		int a52 = 0x045e;
		int a53 = 0x0481;
		int a54 = 0x0490;
		int a55 = 0x04c4;
		int a56 = 0x04c7;
		int a57 = 0x04c8;
		int a58 = 0x04cb;
		int a59 = 0x04cc;
		int a60 = 0x04d0;
		int a61 = 0x04eb;
		int a62 = 0x04ee;
		int a63 = 0x04f5;
		int a64 = 0x04f8;
		int a65 = 0x04f9;
		int a66 = 0x0531;
		int a67 = 0x0556;
		int a68 = 0x0559;
		int a69 = 0x0561;
		int a70 = 0x0586;
		int a71 = 0x05d0;
		int a72 = 0x05ea;
		int a73 = 0x05f0;
		int a74 = 0x05f2;
		int a75 = 0x0621;
		int a76 = 0x063a;
		int a77 = 0x0641;
		int a78 = 0x064a;
		int a79 = 0x0671;
		int a80 = 0x06b7;
		int a81 = 0x06ba;
		int a82 = 0x06be;
		int a83 = 0x06c0;
		int a84 = 0x06ce;
		int a85 = 0x06d0;
		int a86 = 0x06d3;
		int a87 = 0x06d5;
		int a88 = 0x06e5;
		int a89 = 0x06e6;
		int a90 = 0x0905;
		int a91 = 0x0939;
		int a92 = 0x093d;
		int a93 = 0x0958;
		int a94 = 0x0961;
		int a95 = 0x0985;
		int a96 = 0x098c;
		int a97 = 0x098f;
		int a98 = 0x0990;
		int a99 = 0x0993;
		int a100 = 0x09a8;
		int a101 = 0x09aa;
		int a102 = 0x09b0;
		int a103 = 0x09b2;
		int a104 = 0x09b6;
		int a105 = 0x09b9;
		int a106 = 0x09dc;
		int a107 = 0x09dd;
		int a108 = 0x09df;
		int a109 = 0x09e1;
		int a110 = 0x09f0;
		int a111 = 0x09f1;
		int a112 = 0x0a05;
		int a113 = 0x0a0a;
		int a114 = 0x0a0f;
		int a115 = 0x0a10;
		int a116 = 0x0a13;
		int a117 = 0x0a28;
		int a118 = 0x0a2a;
		int a119 = 0x0a30;
		int a120 = 0x0a32;
		int a121 = 0x0a33;
		int a122 = 0x0a35;
		int a123 = 0x0a36;
		int a124 = 0x0a38;
		int a125 = 0x0a39;
		int a126 = 0x0a59;
		int a127 = 0x0a5c;
		int a128 = 0x0a5e;
		int a129 = 0x0a72;
		int a130 = 0x0a74;
		int a131 = 0x0a85;
		int a132 = 0x0a8b;
		int a133 = 0x0a8d;
		int a134 = 0x0a8f;
		int a135 = 0x0a91;
		int a136 = 0x0a93;
		int a137 = 0x0aa8;
		int a138 = 0x0aaa;
		int a139 = 0x0ab0;
		int a140 = 0x0ab2;
		int a141 = 0x0ab3;
		int a142 = 0x0ab5;
		int a143 = 0x0ab9;
		int a144 = 0x0abd;
		int a145 = 0x0ae0;
		int a146 = 0x0b05;
		int a147 = 0x0b0c;
		int a148 = 0x0b0f;
		int a149 = 0x0b10;
		int a150 = 0x0b13;
		int a151 = 0x0b28;
		int a152 = 0x0b2a;
		int a153 = 0x0b30;
		int a154 = 0x0b32;
		int a155 = 0x0b33;
		int a156 = 0x0b36;
		int a157 = 0x0b39;
		int a158 = 0x0b3d;
		int a159 = 0x0b5c;
		int a160 = 0x0b5d;
		int a161 = 0x0b5f;
		int a162 = 0x0b61;
		int a163 = 0x0b85;
		int a164 = 0x0b8a;
		int a165 = 0x0b8e;
		int a166 = 0x0b90;
		int a167 = 0x0b92;
		int a168 = 0x0b95;
		int a169 = 0x0b99;
		int a170 = 0x0b9a;
		int a171 = 0x0b9c;
		int a172 = 0x0b9e;
		int a173 = 0x0b9f;
		int a174 = 0x0ba3;
		int a175 = 0x0ba4;
		int a176 = 0x0ba8;
		int a177 = 0x0baa;
		int a178 = 0x0bae;
		int a179 = 0x0bb5;
		int a180 = 0x0bb7;
		int a181 = 0x0bb9;
		int a182 = 0x0c05;
		int a183 = 0x0c0c;
		int a184 = 0x0c0e;
		int a185 = 0x0c10;
		int a186 = 0x0c12;
		int a187 = 0x0c28;
		int a188 = 0x0c2a;
		int a189 = 0x0c33;
		int a190 = 0x0c35;
		int a191 = 0x0c39;
		int a192 = 0x0c60;
		int a193 = 0x0c61;
		int a194 = 0x0c85;
		int a195 = 0x0c8c;
		int a196 = 0x0c8e;
		int a197 = 0x0c90;
		int a198 = 0x0c92;
		int a199 = 0x0ca8;
		int a200 = 0x0caa;
		int a201 = 0x0cb3;
		int a202 = 0x0cb5;
		int a203 = 0x0cb9;
		int a204 = 0x0cde;
		int a205 = 0x0ce0;
		int a206 = 0x0ce1;
		int a207 = 0x0d05;
		int a208 = 0x0d0c;
		int a209 = 0x0d0e;
		int a210 = 0x0d10;
		int a211 = 0x0d12;
		int a212 = 0x0d28;
		int a213 = 0x0d2a;
		int a214 = 0x0d39;
		int a215 = 0x0d60;
		int a216 = 0x0d61;
		int a217 = 0x0e01;
		int a218 = 0x0e2e;
		int a219 = 0x0e30;
		int a220 = 0x0e32;
		int a221 = 0x0e33;
		int a222 = 0x0e40;
		int a223 = 0x0e45;
		int a224 = 0x0e81;
		int a225 = 0x0e82;
		int a226 = 0x0e84;
		int a227 = 0x0e87;
		int a228 = 0x0e88;
		int a229 = 0x0e8a;
		int a230 = 0x0e8d;
		int a231 = 0x0e94;
		int a232 = 0x0e97;
		int a233 = 0x0e99;
		int a234 = 0x0e9f;
		int a235 = 0x0ea1;
		int a236 = 0x0ea3;
		int a237 = 0x0ea5;
		int a238 = 0x0ea7;
		int a239 = 0x0eaa;
		int a240 = 0x0eab;
		int a241 = 0x0ead;
		int a242 = 0x0eae;
		int a243 = 0x0eb0;
		int a244 = 0x0eb2;
		int a245 = 0x0eb3;
		int a246 = 0x0ebd;
		int a247 = 0x0ec0;
		int a248 = 0x0ec4;
		int a249 = 0x0f40;
		int a250 = 0x0f47;
		int a251 = 0x0f49;
		int a252 = 0x0f69;
		int a253 = 0x10a0;
		int a254 = 0x10c5;
		int a255 = 0x10d0;
		int a256 = 0x10f6;
		int a257 = 0x1100;
		int a258 = 0x1102;
		int a259 = 0x1103;
		int a260 = 0x1105;
		int a261 = 0x1107;
		int a262 = 0x1109;
		int a263 = 0x110b;
		int a264 = 0x110c;
		int a265 = 0x110e;
		int a266 = 0x1112;
		int a267 = 0x113c;
		int a268 = 0x113e;
		int a269 = 0x1140;
		int a270 = 0x114c;
		int a271 = 0x114e;
		int a272 = 0x1150;
		int a273 = 0x1154;
		int a274 = 0x1155;
		int a275 = 0x1159;
		int a276 = 0x115f;
		int a277 = 0x1161;
		int a278 = 0x1163;
		int a279 = 0x1165;
		int a280 = 0x1167;
		int a281 = 0x1169;
		int a282 = 0x116d;
		int a283 = 0x116e;
		int a284 = 0x1172;
		int a285 = 0x1173;
		int a286 = 0x1175;
		int a287 = 0x119e;
		int a288 = 0x11a8;
		int a289 = 0x11ab;
		int a290 = 0x11ae;
		int a291 = 0x11af;
		int a292 = 0x11b7;
		int a293 = 0x11b8;
		int a294 = 0x11ba;
		int a295 = 0x11bc;
		int a296 = 0x11c2;
		int a297 = 0x11eb;
		int a298 = 0x11f0;
		int a299 = 0x11f9;
		int a300 = 0x1e00;
		int a301 = 0x1e9b;
		int a302 = 0x1ea0;
		int a303 = 0x1ef9;
		int a304 = 0x1f00;
		int a305 = 0x1f15;
		int a306 = 0x1f18;
		int a307 = 0x1f1d;
		int a308 = 0x1f20;
		int a309 = 0x1f45;
		int a310 = 0x1f48;
		int a311 = 0x1f4d;
		int a312 = 0x1f50;
		int a313 = 0x1f57;
		int a314 = 0x1f59;
		int a315 = 0x1f5b;
		int a316 = 0x1f5d;
		int a317 = 0x1f5f;
		int a318 = 0x1f7d;
		int a319 = 0x1f80;
		int a320 = 0x1fb4;
		int a321 = 0x1fb6;
		int a322 = 0x1fbc;
		int a323 = 0x1fbe;
		int a324 = 0x1fc2;
		int a325 = 0x1fc4;
		int a326 = 0x1fc6;
		int a327 = 0x1fcc;
		int a328 = 0x1fd0;
		int a329 = 0x1fd3;
		int a330 = 0x1fd6;
		int a331 = 0x1fdb;
		int a332 = 0x1fe0;
		int a333 = 0x1fec;
		int a334 = 0x1ff2;
		int a335 = 0x1ff4;
		int a336 = 0x1ff6;
		int a337 = 0x1ffc;
		int a338 = 0x2126;
		int a339 = 0x212a;
		int a340 = 0x212b;
		int a341 = 0x212e;
		int a342 = 0x2180;
		int a343 = 0x2182;
		int a344 = 0x3041;
		int a345 = 0x3094;
		int a346 = 0x30a1;
		int a347 = 0x30fa;
		int a348 = 0x3105;
		int a349 = 0x312c;
		int a350 = 0xac00;
		int a351 = 0xd7a3;
		int a352 = 0x4e00;
		int a353 = 0x9fa5;
		int a354 = 0x3007;
		int a355 = 0x3021;
		int a356 = 0x3029;
		
		// Each bracketed group is one inclusive range and each bare (char) is a single character.
		// Nothing here escapes the characters, so every value must be one that is literal inside a
		// character class. Groups are joined only by the empty OR, so one spot that joins two
		// ranges without OR yields the same string. A range listed twice adds nothing new to the
		// set.
		StringBuffer regex = new StringBuffer(OPEN_SQ_BR).append((char)a0).append(DASH).append((char)a1).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a2).append(DASH).append((char)a3).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a4).append(DASH).append((char)a5).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a6).append(DASH).append((char)a7).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a8).append(DASH).append((char)a9).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a10).append(DASH).append((char)a11).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a12).append(DASH).append((char)a13).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a14).append(DASH).append((char)a15).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a16).append(DASH).append((char)a17).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a18).append(DASH).append((char)a19).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a20).append(DASH).append((char)a21).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a22).append(DASH).append((char)a23).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a24).append(DASH).append((char)a25).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a26).append(DASH).append((char)a27).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a28).append(DASH).append((char)a29).append(CLOSE_SQ_BR).append(OR).
		append((char)a30).append(OR).
		append(OPEN_SQ_BR).append((char)a31).append(DASH).append((char)a32).append(CLOSE_SQ_BR).append(OR).
		append((char)a33).append(OR).
		append(OPEN_SQ_BR).append((char)a34).append(DASH).append((char)a35).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a36).append(DASH).append((char)a37).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a38).append(DASH).append((char)a39).append(CLOSE_SQ_BR).append(OR).
		append((char)a40).append(OR).
		append((char)a41).append(OR).
		append((char)a42).append(OR).
		append((char)a43).append(OR).
		append(OPEN_SQ_BR).append((char)a44).append(DASH).append((char)a45).append(CLOSE_SQ_BR).append(OPEN_SQ_BR).append((char)a46).append(DASH).
		append((char)a47).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a48).append(DASH).append((char)a49).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a50).append(DASH).append((char)a51).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a52).append(DASH).append((char)a53).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a54).append(DASH).append((char)a55).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a56).append(DASH).append((char)a57).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a58).append(DASH).append((char)a59).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a60).append(DASH).append((char)a61).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a62).append(DASH).append((char)a63).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a64).append(DASH).append((char)a65).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a66).append(DASH).append((char)a67).append(CLOSE_SQ_BR).append(OR).
		append((char)a68).append(OR).
		append(OPEN_SQ_BR).append((char)a69).append(DASH).append((char)a70).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a71).append(DASH).append((char)a72).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a73).append(DASH).append((char)a74).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a75).append(DASH).append((char)a76).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a77).append(DASH).append((char)a78).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a79).append(DASH).append((char)a80).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a81).append(DASH).append((char)a82).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a83).append(DASH).append((char)a84).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a85).append(DASH).append((char)a86).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a83).append(DASH).append((char)a84).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a85).append(DASH).append((char)a86).append(CLOSE_SQ_BR).append(OR).
		append((char)a87).append(OR).
		append(OPEN_SQ_BR).append((char)a88).append(DASH).append((char)a89).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a90).append(DASH).append((char)a91).append(CLOSE_SQ_BR).append(OR).
		append((char)a92).append(OR).
		append(OPEN_SQ_BR).append((char)a93).append(DASH).append((char)a94).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a95).append(DASH).append((char)a96).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a97).append(DASH).append((char)a98).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a99).append(DASH).append((char)a100).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a101).append(DASH).append((char)a102).append(CLOSE_SQ_BR).append(OR).
		append((char)a103).append(OR).
		append(OPEN_SQ_BR).append((char)a104).append(DASH).append((char)a105).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a106).append(DASH).append((char)a107).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a108).append(DASH).append((char)a109).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a110).append(DASH).append((char)a111).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a112).append(DASH).append((char)a113).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a114).append(DASH).append((char)a115).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a116).append(DASH).append((char)a117).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a118).append(DASH).append((char)a119).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a120).append(DASH).append((char)a121).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a122).append(DASH).append((char)a123).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a124).append(DASH).append((char)a125).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a126).append(DASH).append((char)a127).append(CLOSE_SQ_BR).append(OR).
		append((char)a128).append(OR).
		append(OPEN_SQ_BR).append((char)a129).append(DASH).append((char)a130).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a131).append(DASH).append((char)a132).append(CLOSE_SQ_BR).append(OR).
		append((char)a133).append(OR).
		append(OPEN_SQ_BR).append((char)a134).append(DASH).append((char)a135).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a136).append(DASH).append((char)a137).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a138).append(DASH).append((char)a139).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a140).append(DASH).append((char)a141).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a142).append(DASH).append((char)a143).append(CLOSE_SQ_BR).append(OR).
		append((char)a144).append(OR).
		append((char)a145).append(OR).
		append(OPEN_SQ_BR).append((char)a146).append(DASH).append((char)a147).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a148).append(DASH).append((char)a149).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a150).append(DASH).append((char)a151).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a152).append(DASH).append((char)a153).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a154).append(DASH).append((char)a155).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a156).append(DASH).append((char)a157).append(CLOSE_SQ_BR).append(OR).
		append((char)a158).append(OR).
		append(OPEN_SQ_BR).append((char)a159).append(DASH).append((char)a160).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a161).append(DASH).append((char)a162).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a163).append(DASH).append((char)a164).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a165).append(DASH).append((char)a166).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a167).append(DASH).append((char)a168).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a169).append(DASH).append((char)a170).append(CLOSE_SQ_BR).append(OR).
		append((char)a171).append(OR).
		append(OPEN_SQ_BR).append((char)a172).append(DASH).append((char)a173).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a174).append(DASH).append((char)a175).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a176).append(DASH).append((char)a177).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a178).append(DASH).append((char)a179).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a180).append(DASH).append((char)a181).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a182).append(DASH).append((char)a183).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a184).append(DASH).append((char)a185).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a186).append(DASH).append((char)a187).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a188).append(DASH).append((char)a189).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a190).append(DASH).append((char)a191).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a192).append(DASH).append((char)a193).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a194).append(DASH).append((char)a195).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a196).append(DASH).append((char)a197).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a198).append(DASH).append((char)a199).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a200).append(DASH).append((char)a201).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a202).append(DASH).append((char)a203).append(CLOSE_SQ_BR).append(OR).
		append((char)a204).append(OR).
		append(OPEN_SQ_BR).append((char)a205).append(DASH).append((char)a206).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a207).append(DASH).append((char)a208).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a209).append(DASH).append((char)a210).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a211).append(DASH).append((char)a212).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a213).append(DASH).append((char)a214).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a215).append(DASH).append((char)a216).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a217).append(DASH).append((char)a218).append(CLOSE_SQ_BR).append(OR).
		append((char)a219).append(OR).
		append(OPEN_SQ_BR).append((char)a220).append(DASH).append((char)a221).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a222).append(DASH).append((char)a223).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a224).append(DASH).append((char)a225).append(CLOSE_SQ_BR).append(OR).
		append((char)a226).append(OR).
		append(OPEN_SQ_BR).append((char)a227).append(DASH).append((char)a228).append(CLOSE_SQ_BR).append(OR).
		append((char)a229).append(OR).
		append((char)a230).append(OR).
		append(OPEN_SQ_BR).append((char)a231).append(DASH).append((char)a232).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a233).append(DASH).append((char)a234).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a235).append(DASH).append((char)a236).append(CLOSE_SQ_BR).append(OR).
		append((char)a237).append(OR).
		append((char)a238).append(OR).
		append(OPEN_SQ_BR).append((char)a239).append(DASH).append((char)a240).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a241).append(DASH).append((char)a242).append(CLOSE_SQ_BR).append(OR).
		append((char)a243).append(OR).
		append(OPEN_SQ_BR).append((char)a244).append(DASH).append((char)a245).append(CLOSE_SQ_BR).append(OR).
		append((char)a246).append(OR).
		append(OPEN_SQ_BR).append((char)a247).append(DASH).append((char)a248).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a249).append(DASH).append((char)a250).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a251).append(DASH).append((char)a252).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a253).append(DASH).append((char)a254).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a255).append(DASH).append((char)a256).append(CLOSE_SQ_BR).append(OR).
		append((char)a257).append(OR).
		append(OPEN_SQ_BR).append((char)a258).append(DASH).append((char)a259).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a260).append(DASH).append((char)a261).append(CLOSE_SQ_BR).append(OR).
		append((char)a262).append(OR).
		append(OPEN_SQ_BR).append((char)a263).append(DASH).append((char)a264).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a265).append(DASH).append((char)a266).append(CLOSE_SQ_BR).append(OR).
		append((char)a267).append(OR).
		append((char)a268).append(OR).
		append((char)a269).append(OR).
		append((char)a270).append(OR).
		append((char)a271).append(OR).
		append((char)a272).append(OR).
		append(OPEN_SQ_BR).append((char)a273).append(DASH).append((char)a274).append(CLOSE_SQ_BR).append(OR).
		append((char)a275).append(OR).
		append(OPEN_SQ_BR).append((char)a276).append(DASH).append((char)a277).append(CLOSE_SQ_BR).append(OR).
		append((char)a278).append(OR).
		append((char)a279).append(OR).
		append((char)a280).append(OR).
		append((char)a281).append(OR).
		append(OPEN_SQ_BR).append((char)a282).append(DASH).append((char)a283).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a284).append(DASH).append((char)a285).append(CLOSE_SQ_BR).append(OR).
		append((char)a286).append(OR).
		append((char)a287).append(OR).
		append((char)a288).append(OR).
		append((char)a289).append(OR).
		append(OPEN_SQ_BR).append((char)a290).append(DASH).append((char)a291).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a292).append(DASH).append((char)a293).append(CLOSE_SQ_BR).append(OR).
		append((char)a294).append(OR).
		append(OPEN_SQ_BR).append((char)a295).append(DASH).append((char)a296).append(CLOSE_SQ_BR).append(OR).
		append((char)a297).append(OR).
		append((char)a298).append(OR).
		append((char)a299).append(OR).
		append(OPEN_SQ_BR).append((char)a300).append(DASH).append((char)a301).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a302).append(DASH).append((char)a303).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a304).append(DASH).append((char)a305).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a306).append(DASH).append((char)a307).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a308).append(DASH).append((char)a309).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a310).append(DASH).append((char)a311).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a312).append(DASH).append((char)a313).append(CLOSE_SQ_BR).append(OR).
		append((char)a314).append(OR).
		append((char)a315).append(OR).
		append((char)a316).append(OR).
		append(OPEN_SQ_BR).append((char)a317).append(DASH).append((char)a318).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a319).append(DASH).append((char)a320).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a321).append(DASH).append((char)a322).append(CLOSE_SQ_BR).append(OR).
		append((char)a323).append(OR).
		append(OPEN_SQ_BR).append((char)a324).append(DASH).append((char)a325).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a326).append(DASH).append((char)a327).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a328).append(DASH).append((char)a329).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a330).append(DASH).append((char)a331).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a332).append(DASH).append((char)a333).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a334).append(DASH).append((char)a335).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a336).append(DASH).append((char)a337).append(CLOSE_SQ_BR).append(OR).
		append((char)a338).append(OR).
		append(OPEN_SQ_BR).append((char)a339).append(DASH).append((char)a340).append(CLOSE_SQ_BR).append(OR).
		append((char)a341).append(OR).
		append(OPEN_SQ_BR).append((char)a342).append(DASH).append((char)a343).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a344).append(DASH).append((char)a345).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a346).append(DASH).append((char)a347).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a348).append(DASH).append((char)a349).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a350).append(DASH).append((char)a351).append(CLOSE_SQ_BR);
		// letter holds its groups back to back with no enclosing brackets. Used alone as a regex
		// it would mean a sequence of one character per group, not a choice among them, so it only
		// works once placed inside the outer brackets of ncNameRegex.
		String letter = regex.toString();
		
		// ideographic uses the same layout: the range a352 to a353, the single character a354, and
		// the range a355 to a356. It is kept as its own string but is only ever used through
		// letterExpr, together with letter.
		regex = new StringBuffer(OPEN_SQ_BR).append((char)a352).append(DASH).append((char)a353).append(CLOSE_SQ_BR).append(OR).
		append((char)a354).append(OR).
		append(OPEN_SQ_BR).append((char)a355).append(DASH).append((char)a356).append(CLOSE_SQ_BR);
		// Like letter, this string is a run of pieces without outer brackets and depends on being
		// wrapped later.
		String ideographic = regex.toString();
		
		// Values a357 to a517 feed combining, a518 to a547 feed digit, and a548 to a561 feed
		// extender. The same pairing rule as the first batch applies: a value before DASH is a
		// lower end, the value after it is the upper end, and a value appended alone is a single
		// character.
		int a357 = 0x0300;
		int a358 = 0x0345;
		int a359 = 0x0360;
		int a360 = 0x0361;
		int a361 = 0x0483;
		int a362 = 0x0486;
		int a363 = 0x0591;
		int a364 = 0x05a1;
		int a365 = 0x05a3;
		int a366 = 0x05b9;
		int a367 = 0x05bb;
		int a368 = 0x05bd;
		int a369 = 0x05bf;
		int a370 = 0x05c1;
		int a371 = 0x05c2;
		int a372 = 0x05c4;
		int a373 = 0x064b;
		int a374 = 0x0652;
		int a375 = 0x0670;
		int a376 = 0x06d6;
		int a377 = 0x06dc;
		int a378 = 0x06dd;
		int a379 = 0x06df;
		int a380 = 0x06e0;
		int a381 = 0x06e4;
		int a382 = 0x06e7;
		int a383 = 0x06e8;
		int a384 = 0x06ea;
		int a385 = 0x06ed;
		int a386 = 0x0901;
		int a387 = 0x0903;
		int a388 = 0x093c;
		int a389 = 0x093e;
		int a390 = 0x094c;
		int a391 = 0x094d;
		int a392 = 0x0951;
		int a393 = 0x0954;
		int a394 = 0x0962;
		int a395 = 0x0963;
		int a396 = 0x0981;
		int a397 = 0x0983;
		int a398 = 0x09bc;
		int a399 = 0x09be;
		int a400 = 0x09bf;
		int a401 = 0x09c0;
		int a402 = 0x09c4;
		int a403 = 0x09c7;
		int a404 = 0x09c8;
		int a405 = 0x09cb;
		int a406 = 0x09cd;
		int a407 = 0x09d7;
		int a408 = 0x09e2;
		int a409 = 0x09e3;
		int a410 = 0x0a02;
		int a411 = 0x0a3c;
		int a412 = 0x0a3e;
		int a413 = 0x0a3f;
		int a414 = 0x0a40;
		int a415 = 0x0a42;
		int a416 = 0x0a47;
		int a417 = 0x0a48;
		int a418 = 0x0a4b;
		int a419 = 0x0a4d;
		int a420 = 0x0a70;
		int a421 = 0x0a71;
		int a422 = 0x0a81;
		int a423 = 0x0a83;
		int a424 = 0x0abc;
		int a425 = 0x0abe;
		int a426 = 0x0ac5;
		int a427 = 0x0ac7;
		int a428 = 0x0ac9;
		int a429 = 0x0acb;
		int a430 = 0x0acd;
		int a431 = 0x0b01;
		int a432 = 0x0b03;
		int a433 = 0x0b3c;
		int a434 = 0x0b3e;
		int a435 = 0x0b43;
		int a436 = 0x0b47;
		int a437 = 0x0b48;
		int a438 = 0x0b4b;
		int a439 = 0x0b4d;
		int a440 = 0x0b56;
		int a441 = 0x0b57;
		int a442 = 0x0b82;
		int a443 = 0x0b83;
		int a444 = 0x0bbe;
		int a445 = 0x0bc2;
		int a446 = 0x0bc6;
		int a447 = 0x0bc8;
		int a448 = 0x0bca;
		int a449 = 0x0bcd;
		int a450 = 0x0bd7;
		int a451 = 0x0c01;
		int a452 = 0x0c03;
		int a453 = 0x0c3e;
		int a454 = 0x0c44;
		int a455 = 0x0c46;
		int a456 = 0x0c48;
		int a457 = 0x0c4a;
		int a458 = 0x0c4d;
		int a459 = 0x0c55;
		int a460 = 0x0c56;
		int a461 = 0x0c82;
		int a462 = 0x0c83;
		int a463 = 0x0cbe;
		int a464 = 0x0cc4;
		int a465 = 0x0cc6;
		int a466 = 0x0cc8;
		int a467 = 0x0cca;
		int a468 = 0x0ccd;
		int a469 = 0x0cd5;
		int a470 = 0x0cd6;
		int a471 = 0x0d02;
		int a472 = 0x0d03;
		int a473 = 0x0d3e;
		int a474 = 0x0d43;
		int a475 = 0x0d46;
		int a476 = 0x0d48;
		int a477 = 0x0d4a;
		int a478 = 0x0d4d;
		int a479 = 0x0d57;
		int a480 = 0x0e31;
		int a481 = 0x0e34;
		int a482 = 0x0e3a;
		int a483 = 0x0e47;
		int a484 = 0x0e4e;
		int a485 = 0x0eb1;
		int a486 = 0x0eb4;
		int a487 = 0x0eb9;
		int a488 = 0x0ebb;
		int a489 = 0x0ebc;
		int a490 = 0x0ec8;
		int a491 = 0x0ecd;
		int a492 = 0x0f18;
		int a493 = 0x0f19;
		int a494 = 0x0f35;
		int a495 = 0x0f37;
		int a496 = 0x0f39;
		int a497 = 0x0f3e;
		int a498 = 0x0f3f;
		int a499 = 0x0f71;
		int a500 = 0x0f84;
		int a501 = 0x0f86;
		int a502 = 0x0f8b;
		int a503 = 0x0f90;
		int a504 = 0x0f95;
		int a505 = 0x0f97;
		int a506 = 0x0f99;
		int a507 = 0x0fad;
		int a508 = 0x0fb1;
		int a509 = 0x0fb7;
		int a510 = 0x0fb9;
		int a511 = 0x20d0;
		int a512 = 0x20dc;
		int a513 = 0x20e1;
		int a514 = 0x302a;
		int a515 = 0x302f;
		int a516 = 0x3099;
		int a517 = 0x309a;
		int a518 = 0x0030;
		int a519 = 0x0039;
		int a520 = 0x0660;
		int a521 = 0x0669;
		int a522 = 0x06f0;
		int a523 = 0x06f9;
		int a524 = 0x0966;
		int a525 = 0x096f;
		int a526 = 0x09e6;
		int a527 = 0x09ef;
		int a528 = 0x0a66;
		int a529 = 0x0a6f;
		int a530 = 0x0ae6;
		int a531 = 0x0aef;
		int a532 = 0x0b66;
		int a533 = 0x0b6f;
		int a534 = 0x0be7;
		int a535 = 0x0bef;
		int a536 = 0x0c66;
		int a537 = 0x0c6f;
		int a538 = 0x0ce6;
		int a539 = 0x0cef;
		int a540 = 0x0d66;
		int a541 = 0x0d6f;
		int a542 = 0x0e50;
		int a543 = 0x0e59;
		int a544 = 0x0ed0;
		int a545 = 0x0ed9;
		int a546 = 0x0f20;
		int a547 = 0x0f29;
		int a548 = 0x00b7;
		int a549 = 0x02d0;
		int a550 = 0x02d1;
		int a551 = 0x0387;
		int a552 = 0x0640;
		int a553 = 0x0e46;
		int a554 = 0x0ec6;
		int a555 = 0x3005;
		int a556 = 0x3031;
		int a557 = 0x3035;
		int a558 = 0x309d;
		int a559 = 0x309e;
		int a560 = 0x30fc;
		int a561 = 0x30fe;
		
		// Same layout as letter, a mix of ranges and single characters; its last piece is the bare
		// character a517 with no OR after it.
		regex = new StringBuffer(OPEN_SQ_BR).append((char)a357).append(DASH).append((char)a358).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a359).append(DASH).append((char)a360).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a361).append(DASH).append((char)a362).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a363).append(DASH).append((char)a364).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a365).append(DASH).append((char)a366).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a367).append(DASH).append((char)a368).append(CLOSE_SQ_BR).append(OR).
		append((char)a369).append(OR).
		append(OPEN_SQ_BR).append((char)a370).append(DASH).append((char)a371).append(CLOSE_SQ_BR).append(OR).
		append((char)a372).append(OR).
		append(OPEN_SQ_BR).append((char)a373).append(DASH).append((char)a374).append(CLOSE_SQ_BR).append(OR).
		append((char)a375).append(OR).
		append(OPEN_SQ_BR).append((char)a376).append(DASH).append((char)a377).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a378).append(DASH).append((char)a379).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a380).append(DASH).append((char)a381).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a382).append(DASH).append((char)a383).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a384).append(DASH).append((char)a385).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a386).append(DASH).append((char)a387).append(CLOSE_SQ_BR).append(OR).
		append((char)a388).append(OR).
		append(OPEN_SQ_BR).append((char)a389).append(DASH).append((char)a390).append(CLOSE_SQ_BR).append(OR).
		append((char)a391).append(OR).
		append(OPEN_SQ_BR).append((char)a392).append(DASH).append((char)a393).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a394).append(DASH).append((char)a395).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a396).append(DASH).append((char)a397).append(CLOSE_SQ_BR).append(OR).
		append((char)a398).append(OR).
		append((char)a399).append(OR).
		append((char)a400).append(OR).
		append(OPEN_SQ_BR).append((char)a401).append(DASH).append((char)a402).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a403).append(DASH).append((char)a404).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a405).append(DASH).append((char)a406).append(CLOSE_SQ_BR).append(OR).
		append((char)a407).append(OR).
		append(OPEN_SQ_BR).append((char)a408).append(DASH).append((char)a409).append(CLOSE_SQ_BR).append(OR).
		append((char)a410).append(OR).
		append((char)a411).append(OR).
		append((char)a412).append(OR).
		append((char)a413).append(OR).
		append(OPEN_SQ_BR).append((char)a414).append(DASH).append((char)a415).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a416).append(DASH).append((char)a417).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a418).append(DASH).append((char)a419).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a420).append(DASH).append((char)a421).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a422).append(DASH).append((char)a423).append(CLOSE_SQ_BR).append(OR).
		append((char)a424).append(OR).
		append(OPEN_SQ_BR).append((char)a425).append(DASH).append((char)a426).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a427).append(DASH).append((char)a428).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a429).append(DASH).append((char)a430).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a431).append(DASH).append((char)a432).append(CLOSE_SQ_BR).append(OR).
		append((char)a433).append(OR).
		append(OPEN_SQ_BR).append((char)a434).append(DASH).append((char)a435).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a436).append(DASH).append((char)a437).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a438).append(DASH).append((char)a439).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a440).append(DASH).append((char)a441).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a442).append(DASH).append((char)a443).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a444).append(DASH).append((char)a445).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a446).append(DASH).append((char)a447).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a448).append(DASH).append((char)a449).append(CLOSE_SQ_BR).append(OR).
		append((char)a450).append(OR).
		append(OPEN_SQ_BR).append((char)a451).append(DASH).append((char)a452).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a453).append(DASH).append((char)a454).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a455).append(DASH).append((char)a456).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a457).append(DASH).append((char)a458).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a459).append(DASH).append((char)a460).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a461).append(DASH).append((char)a462).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a463).append(DASH).append((char)a464).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a465).append(DASH).append((char)a466).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a467).append(DASH).append((char)a468).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a469).append(DASH).append((char)a470).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a471).append(DASH).append((char)a472).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a473).append(DASH).append((char)a474).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a475).append(DASH).append((char)a476).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a477).append(DASH).append((char)a478).append(CLOSE_SQ_BR).append(OR).
		append((char)a479).append(OR).
		append((char)a480).append(OR).
		append(OPEN_SQ_BR).append((char)a481).append(DASH).append((char)a482).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a483).append(DASH).append((char)a484).append(CLOSE_SQ_BR).append(OR).
		append((char)a485).append(OR).
		append(OPEN_SQ_BR).append((char)a486).append(DASH).append((char)a487).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a488).append(DASH).append((char)a489).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a490).append(DASH).append((char)a491).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a492).append(DASH).append((char)a493).append(CLOSE_SQ_BR).append(OR).
		append((char)a494).append(OR).
		append((char)a495).append(OR).
		append((char)a496).append(OR).
		append((char)a497).append(OR).
		append((char)a498).append(OR).
		append(OPEN_SQ_BR).append((char)a499).append(DASH).append((char)a500).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a501).append(DASH).append((char)a502).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a503).append(DASH).append((char)a504).append(CLOSE_SQ_BR).append(OR).
		append((char)a505).append(OR).
		append(OPEN_SQ_BR).append((char)a506).append(DASH).append((char)a507).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a508).append(DASH).append((char)a509).append(CLOSE_SQ_BR).append(OR).
		append((char)a510).append(OR).
		append(OPEN_SQ_BR).append((char)a511).append(DASH).append((char)a512).append(CLOSE_SQ_BR).append(OR).
		append((char)a513).append(OR).
		append(OPEN_SQ_BR).append((char)a514).append(DASH).append((char)a515).append(CLOSE_SQ_BR).append(OR).
		append((char)a516).append(OR).
		append((char)a517);
		// combining, digit and extender are used only inside nameExpr. They therefore control
		// which characters may follow the first one, never which character may start a name.
		String combining = regex.toString();
		
		// digit consists only of bracketed ranges, built from a518 to a547 taken in consecutive
		// pairs.
		regex = new StringBuffer(OPEN_SQ_BR).append((char)a518).append(DASH).append((char)a519).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a520).append(DASH).append((char)a521).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a522).append(DASH).append((char)a523).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a524).append(DASH).append((char)a525).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a526).append(DASH).append((char)a527).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a528).append(DASH).append((char)a529).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a530).append(DASH).append((char)a531).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a532).append(DASH).append((char)a533).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a534).append(DASH).append((char)a535).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a536).append(DASH).append((char)a537).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a538).append(DASH).append((char)a539).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a540).append(DASH).append((char)a541).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a542).append(DASH).append((char)a543).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a544).append(DASH).append((char)a545).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a546).append(DASH).append((char)a547).append(CLOSE_SQ_BR);
		// This string is spliced into nameExpr without brackets of its own, like the other sets.
		String digit = regex.toString();
		
		// String.valueOf turns the first value into a String because StringBuffer has no char
		// constructor. new StringBuffer((char)a548) would pick the int capacity constructor and
		// start empty, silently dropping that character from the set.
		regex = new StringBuffer(String.valueOf((char)a548)).append(OR).
		append((char)a549).append(OR).
		append((char)a550).append(OR).
		append((char)a551).append(OR).
		append((char)a552).append(OR).
		append((char)a553).append(OR).
		append((char)a554).append(OR).
		append((char)a555).append(OR).
		append(OPEN_SQ_BR).append((char)a556).append(DASH).append((char)a557).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a558).append(DASH).append((char)a559).append(CLOSE_SQ_BR).append(OR).
		append(OPEN_SQ_BR).append((char)a560).append(DASH).append((char)a561).append(CLOSE_SQ_BR);
		// extender has eight bare characters, a548 to a555, followed by three ranges from a556 to
		// a561.
		String extender = regex.toString();

		// letterExpr is the part shared by both sets. String.valueOf on a non-null String returns
		// that string, so with OR empty the result is just letter followed by ideographic.
		String letterExpr = new StringBuffer(String.valueOf(letter)).append(OR).append(ideographic).toString();
		// The start set is letterExpr plus '_' only, so a digit, '.', '-', a combining character
		// or an extender cannot begin a name. '_' has no special meaning inside a class and needs
		// no escape.
		String nameStartExpr = new StringBuffer(String.valueOf(letterExpr)).append(OR).
									append("_").toString(); //nameStartChar
					
		// nameExpr repeats all of nameStartExpr and adds digit, '.', '-', combining and extender.
		// '.' is literal inside a class, while '-' is escaped so it cannot join its neighbours
		// into a range. For example, "_.-" matches: '_' comes from the start set, then '.' and '-'
		// come from this set.
		String nameExpr = new StringBuffer(String.valueOf(letterExpr)).append(OR).
							append(digit).append(OR).
							append(".").append(OR).
							append("\\-").append(OR).
							append("_").append(OR).
							append(combining).append(OR).
							append(extender).toString(); //nameChar

		// The result is "[" + start + "]++" + "[" + name + "]*", and matches() applies it to the
		// whole input. The possessive "++" never gives characters back, yet no match is lost,
		// because every start character is also in the name set. A name is thus at least one start
		// character followed by any number of name characters, and the empty string fails.
		// Example: for "__", "++" takes both characters, "*" takes none, and the match succeeds.
		String ncNameRegex = new StringBuffer(OPEN_SQ_BR).append(nameStartExpr).append(CLOSE_SQ_BR).append("++").
									append(OPEN_SQ_BR).
										append(nameExpr).
									append(CLOSE_SQ_BR).
									append("*").toString(); //NCName production; ':' is never part of it
				
		try {
			/* Set up our Class parameter and arguments */
			Class[] paramTypes = new Class[1];
			// Looking up by a single String parameter selects compile(String) rather than the
			// overload that also takes an int of flags, so the pattern is compiled with default
			// flags, which are case-sensitive.
			paramTypes[0] = String.class;
			// The argument array must line up with paramTypes: one element, holding the assembled
			// expression.
			Object args[] = new Object[1];
			args[0] = ncNameRegex;

			// Looked up on every build attempt.
			Class pcls = Class.forName("java.util.regex.Pattern"); //$NON-NLS-1$
			// getMethod finds only public methods and needs the exact declared parameter types; a
			// mismatch ends up in the NoSuchMethodException catch below.
			Method compile = pcls.getMethod("compile", paramTypes); //$NON-NLS-1$

			// compile is static, so Method.invoke ignores the receiver and pcls is passed only to
			// fill that slot. The shared field becomes non-null only when compile returns
			// normally.
			ncNamePattern = compile.invoke(pcls, args); //returns a pattern object
		} catch (SecurityException e) {
			// Every catch logs the same warning key and does nothing else. The method then falls
			// through to return whatever ncNamePattern held, which is null on a first failed
			// build.
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} catch (IllegalArgumentException e) {
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} catch (ClassNotFoundException e) {
			// Class.forName reaches this catch when java.util.regex.Pattern cannot be loaded in
			// the running environment; no pattern is built, and validateQName then skips all
			// checks.
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} catch (NoSuchMethodException e) {
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} catch (IllegalAccessException e) {
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} catch (InvocationTargetException e) {
			// A syntax error in the assembled expression, such as a reversed range, does not
			// arrive as PatternSyntaxException. Method.invoke wraps anything compile throws in
			// InvocationTargetException, so it lands here.
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		}
		// Returns the field rather than a local variable, so a caller gets either the object just
		// compiled or the field's earlier content.
		return ncNamePattern;
	}

	/**
	 * Validates the local part and, if given, the namespace prefix against a version of the xsd:NCName production,
	 * so neither may contain ":".
	 * 
	 * @param local - the local part; must not be null or blank
	 * @param prefix - could be null or empty, in which case it is not checked
	 * @throws InvalidQNameException if the local part is missing or the local or prefix string does not match the production
	 */
	public static void validateQName(String local, String prefix) throws InvalidQNameException {
		// The same variable is reused: it first holds the prefix's matcher, then it is overwritten
		// by the local part's matcher.
		Object matcher = null;
		// Both flags start true and turn false only after a match that completes and fails. A
		// caught reflective exception leaves them true, so no InvalidQNameException follows from
		// such an exception.
		boolean validPrefix = true;
		boolean validLocal = true;
		
		// Lazy build: the pattern is assembled on the first call, and again on later calls for as
		// long as every earlier build has failed.
		if (ncNamePattern == null) {
			ncNamePattern = getProductionPattern();
		}
		
		// If the build failed, the warning is logged a second time here. The method then returns
		// before any argument check, so no input, not even a null local part, raises an exception.
		if (ncNamePattern == null){
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
			return;
		}
		
		try {
		  
			// The trimmed copy decides only whether the string is empty. The untrimmed string is
			// what gets matched later, so surrounding whitespace is judged by the pattern itself.
			if (local == null || local.trim().length() == 0) {  //must provide localname; cannot be null or empty string
				// InvalidQNameException is not one of the caught reflective types, so it leaves
				// the method despite the enclosing try. The message argument may be null when
				// local is null.
				throw new InvalidQNameException(Messages.getString("9379",local));
			}
			
			// Null and "" both mean no prefix and skip its match. A prefix made only of spaces is
			// not skipped and is matched like any other string.
			if (prefix != null && prefix.length() > 0){
				
				Class paramTypes[] = new Class[1];
				// getMethod needs the declared parameter type exactly. matcher is declared with
				// CharSequence, so using String.class here would throw NoSuchMethodException, even
				// though a String is passed as the argument.
				paramTypes[0] = CharSequence.class;
				
				Object args[] = new Object[1];
				args[0] = prefix;
				// The method is looked up on the runtime class of the stored object, which is
				// java.util.regex.Pattern whenever getProductionPattern built it.
				Method matcherMethod = ncNamePattern.getClass().getMethod("matcher", paramTypes); //$NON-NLS-1$
				matcher = matcherMethod.invoke(ncNamePattern, args);
				
				// matches() succeeds only when the entire string fits the pattern, unlike find(),
				// so one bad character anywhere rejects the whole name. The null argument stands
				// for an empty parameter list.
				Method matchesMethod = matcher.getClass().getMethod("matches", null); //$NON-NLS-1$
				// invoke returns the result boxed as a Boolean, which is cast and unboxed here.
				validPrefix = ((Boolean) matchesMethod.invoke(matcher, null)).booleanValue();
			}
			
			// The local part is matched whether or not the prefix matched. Its parameter arrays
			// and Method are fetched again rather than reused from the prefix step.
			Class paramTypes[] = new Class[1];
			paramTypes[0] = CharSequence.class;
			Object args[] = new Object[1];
			args[0] = local;
			// This lookup repeats the prefix step so the local part's match runs even when no
			// prefix was given.
			Method matcherMethod = ncNamePattern.getClass().getMethod("matcher", paramTypes); //$NON-NLS-1$
			matcher = matcherMethod.invoke(ncNamePattern, args);
			
			Method matchesMethod = matcher.getClass().getMethod("matches", null); //$NON-NLS-1$
			// A failed match here is the only way validLocal becomes false while the pattern
			// exists and no exception occurs.
			validLocal = ((Boolean) matchesMethod.invoke(matcher, null)).booleanValue();
		} catch (SecurityException e) {
			// An exception, even midway through, leaves both flags where they were. A failure
			// while checking the prefix therefore means the local part is never matched, and the
			// call returns without throwing.
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} catch (IllegalArgumentException e) {
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} catch (NoSuchMethodException e) {
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} catch (IllegalAccessException e) {
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} catch (InvocationTargetException e) {
			Logger.log(Logger.LOG_WARNING, Messages.getString("9388"));
		} 

		// The local part is checked before the prefix, so when both fail only the local-part
		// message is thrown, with the local string as its argument.
		if (!validLocal) {
			throw new InvalidQNameException(Messages.getString("9379",local));
		}
		
		// Reached only when the local part matched or was never matched; the message carries the
		// prefix text as its argument.
		if (!validPrefix) {
			throw new InvalidQNameException(Messages.getString("9380",prefix));
		}
	}
}
