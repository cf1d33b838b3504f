/*
 * Declares fixed integer tables: public static final int arrays of ids, each listed in strictly
 * ascending order, then a block of small int constants, from 0 to 62, named as indexes. No methods
 * run here. A reader takes a set by name and reads one element by position, so a position only
 * keeps its meaning while that set keeps its length and order. The arrays are built once during
 * class initialization, and the first read of any array field triggers it.
 */
package app.res.ids;

/**
 * Declared final and holding only static members, so no subclass can shadow these fields and no
 * per-instance state exists. The first set, attrIdSet001, holds twenty-nine ids. It shares five of
 * them (2130968643, 2130968650, 2130968997, 2130969441, 2130969543) with the six-entry
 * attrIdSet005, but a position in one says nothing about the other. java.util.Arrays.binarySearch
 * is only correct on a sorted array, so a new id must go at its sorted place, and that shifts
 * every later position up by one.
 */
public final class MenuItem2 {
  // Attribute id sets
  public static final int[] attrIdSet001={
  2130968643,2130968650,2130968651,2130968818,2130968819,2130968820,
  2130968821,2130968822,2130968823,2130968862,2130968883,2130968884,
  2130968908,2130968997,2130969004,2130969012,2130969013,2130969016,
  2130969030,2130969048,2130969167,2130969257,2130969327,2130969334,
  2130969335,2130969438,2130969441,2130969533,2130969543};
 
  /**
   * Three entries, so only positions 0, 1 and 2 exist. Reading attrIdSet028[3], or applying any
   * index value above 2 to it, throws ArrayIndexOutOfBoundsException rather than returning a
   * default.
   */
  public static final int[] attrIdSet028={
  2130969032,2130969034,2130969035};
  /**
   * Both entries are eight-digit ids. 16843173 is also position 0 of attrIdSet033, so index 0
   * reads the same id from both only because both arrays happen to start with it.
   */
  public static final int[] attrIdSet052={
  16843173,16844052};
  /**
   * Its last entry, 2130969216, is the whole of the one-element attrIdSet095. The two are separate
   * array objects, so writing an element of one leaves the other unchanged.
   */
  public static final int[] attrIdSet030={
  2130968770,2130969216,2130969375};
  public static final int[] attrIdSet006={
  2130968929,2130969036};
  /**
   * 2130969082 sits at position 1 here but at position 5 of attrIdSet123. The same id can hold
   * different positions in different sets, so an index is never portable between them.
   */
  public static final int[] attrIdSet087={
  2130968871,2130969082};
  public static final int[] attrIdSet013={
  2130969143,2130969144};
  /**
   * Twelve ids. Its first, 2130968652, also opens attrIdSet021, while attrIdSet126 holds it at
   * position 1 behind 16842964.
   */
  public static final int[] attrIdSet022={
  2130968652,2130968908,2130969040,2130969043,2130969045,2130969046,2130969049,
  2130969061,2130969062,2130969063,2130969071,2130969231};
  /**
   * Shares 2130969374 and 2130969404 with the seven-entry attrIdSet027. They sit at positions 1
   * and 2 here but at positions 4 and 6 there.
   */
  public static final int[] attrIdSet069={
  2130968727,2130969374,2130969404};
  /**
   * Twenty ids whose first sixteen match attrIdSet056 position for position, from 16843551 through
   * 2130969567. They first differ at position 16, where this set holds 2130969595 and attrIdSet056
   * holds 2130969596, so any index of 16 or more reads different ids from the two.
   */
  public static final int[] attrIdSet058={
  16843551,16843554,16843555,16843556,16843557,16843558,16843559,16843560,
  16843770,16843840,2130968855,2130968989,2130969246,2130969248,2130969565,
  2130969567,2130969595,2130969596,2130969597,2130969598};
  /**
   * Eleven ids: 16843552 through 16843560, then 16843770 and 16843840. 16843551 is absent, so
   * position 0 holds 16843552, not the 16843551 that attrIdSet058 starts with.
   */
  public static final int[] attrIdSet122={
  16843552,16843553,16843554,16843555,16843556,16843557,16843558,
  16843559,16843560,16843770,16843840};
  /**
   * Twelve ids: three eight-digit ids at positions 0 to 2, then nine ten-digit ids, keeping
   * ascending order across the boundary.
   */
  public static final int[] attrIdSet098={
  16842948,16842987,16842993,2130968948,2130968949,2130968950,2130968951,2130968952,
  2130969083,2130969351,2130969410,2130969417};
  public static final int[] attrIdSet097={
  2130969273,2130969279};
  /**
   * Over a hundred ids. Its first thirteen positions, 16842948 up to 16843072, match attrIdSet035.
   * This set then holds 16843189 and 16843190 at positions 13 and 14, where attrIdSet035 goes
   * straight to 16843551, so from position 13 on the same index reads different ids from the two.
   */
  public static final int[] attrIdSet038={
  16842948,16842960,16842972,16842996,16842997,16842999,16843000,16843001,16843002,
  16843039,16843040,16843071,16843072,16843189,16843190,16843551,16843552,16843553,
  16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843701,16843702,
  16843770,16843840,2130968625,2130968660,2130968661,2130968662,2130968725,
  2130968814,2130968878,2130968891,2130968957,2130968958,2130968959,2130968960,2130968961,
  2130968962,2130968963,2130968964,2130968965,2130968966,2130968967,2130968968,2130968969,
  2130968971,2130968972,2130968973,2130968974,2130968975,2130969089,2130969090,2130969091,
  2130969092,2130969093,2130969094,2130969095,2130969096,2130969097,2130969098,2130969099,
  2130969100,2130969101,2130969102,2130969103,2130969104,2130969105,2130969106,2130969107,
  2130969108,2130969109,2130969110,2130969111,2130969112,2130969113,2130969114,2130969115,
  2130969116,2130969117,2130969118,2130969119,2130969120,2130969121,2130969122,2130969123,
  2130969124,2130969125,2130969126,2130969127,2130969128,2130969129,2130969130,2130969132,
  2130969133,2130969134,2130969135,2130969136,2130969137,2130969138,2130969139,2130969246,
  2130969247,2130969288,2130969313,2130969565,2130969567};
  /**
   * Opens with 16842948 like attrIdSet038 but inserts 16842965 to 16842969 at positions 1 to 5.
   * Its positions therefore do not line up with attrIdSet038, even though the two share many ids
   * between 2130968957 and 2130969139.
   */
  public static final int[] attrIdSet036={
  16842948,16842965,16842966,16842967,16842968,16842969,16842972,16843039,16843040,
  16843071,16843072,16843699,16843700,16843840,2130968660,2130968661,2130968662,
  2130968725,2130968811,2130968814,2130968957,2130968958,2130968959,2130968960,
  2130968961,2130968962,2130968963,2130968964,2130968965,2130968966,2130968967,
  2130968968,2130968969,2130968971,2130968972,2130968973,2130968974,2130968975,
  2130969081,2130969089,2130969090,2130969091,2130969092,2130969093,2130969094,
  2130969095,2130969096,2130969097,2130969098,2130969099,2130969100,2130969101,
  2130969102,2130969103,2130969104,2130969105,2130969106,2130969107,2130969108,
  2130969109,2130969110,2130969111,2130969112,2130969113,2130969114,2130969115,
  2130969116,2130969117,2130969118,2130969119,2130969120,2130969121,2130969122,
  2130969123,2130969124,2130969125,2130969126,2130969127,2130969128,2130969129,
  2130969130,2130969132,2130969133,2130969134,2130969135,2130969136,2130969137,
  2130969138,2130969139,2130969142};
  /**
   * Seventeen ids. 16843296 at position 2 is the only entry of attrIdSet067.
   */
  public static final int[] attrIdSet101={
  16842970,16843039,16843296,16843364,2130968773,2130968810,2130968873,2130968992,
  2130969024,2130969080,2130969336,2130969337,2130969368,2130969369,2130969437,
  2130969445,2130969593};
  /**
   * Differs from attrIdSet076 only at position 0, which holds 16842804 here and 16843958 there.
   * Positions 1 and 2 hold 16844159 and 2130969148 in both.
   */
  public static final int[] attrIdSet077={
  16842804,16844159,2130969148};
  /**
   * Thirteen ids ending with 2130969376 and 2130969379, the full contents of attrIdSet075.
   * attrIdSet089 ends with the same pair.
   */
  public static final int[] attrIdSet023={
  16843840,2130968652,2130968665,2130968666,2130968667,2130968668,2130968669,
  2130968671,2130968672,2130968673,2130968991,2130969376,2130969379};
  /**
   * Starts with 2130968855, which is position 10 in attrIdSet058 and attrIdSet056 but position 0
   * here, because this set has no eight-digit ids in front of it.
   */
  public static final int[] attrIdSet057={
  2130968855,2130968891,2130968989,2130969065,2130969248,2130969288,2130969290,2130969291,
  2130969292,2130969293,2130969405,2130969565};
  /**
   * Eight ids. 16842964 at position 0 also opens attrIdSet089, attrIdSet126 and attrIdSet068.
   */
  public static final int[] attrIdSet011={
  16842964,16843919,16844096,2130968908,2130968930,2130969145,2130969146,2130969432};
  /**
   * Twelve ids opening with 16843237. attrIdSet026 holds the same id at position 6, attrIdSet068
   * at position 5 and attrIdSet081 at position 11.
   */
  public static final int[] attrIdSet072={
  16843237,2130968720,2130968729,2130968731,2130968732,2130968733,2130969353,2130969376,
  2130969379,2130969428,2130969434,2130969435};
  /**
   * Sixty-three ids. After three eight-digit ids, 2130968683 to 2130968693 run consecutively at
   * positions 3 to 13, and the next entry jumps to 2130968847. A position can be worked out by
   * subtracting from an id only inside such a run, never across a gap.
   */
  public static final int[] attrIdSet118={
  16842766,16842906,16843088,2130968683,2130968684,2130968685,2130968686,2130968687,
  2130968688,2130968689,2130968690,2130968691,2130968692,2130968693,2130968847,2130968848,
  2130968849,2130968850,2130968851,2130968852,2130968911,2130968912,2130968913,2130968914,
  2130968915,2130968916,2130968921,2130968922,2130968923,2130968924,2130968925,2130968926,
  2130968927,2130968931,2130968998,2130968999,2130969000,2130969001,2130969008,2130969009,
  2130969010,2130969011,2130969283,2130969284,2130969285,2130969286,2130969287,2130969314,
  2130969315,2130969316,2130969329,2130969330,2130969331,2130969376,2130969379,2130969420,
  2130969421,2130969422,2130969423,2130969424,2130969442,2130969443,2130969444};
 /**
  * Single entry, so attrIdSet003.length is 1 and position 0 is its only valid index.
  */
 public static final int[] attrIdSet003={
  16843071};
  /**
   * Five ids. 2130968815 at position 0 is followed by the consecutive 2130969345 to 2130969348 at
   * positions 1 to 4, and attrIdSet108 also holds 2130968815, behind 16842960.
   */
  public static final int[] attrIdSet124={
  2130968815,2130969345,2130969346,2130969347,2130969348};
  /**
   * Single entry 16842948. It opens attrIdSet098, attrIdSet038, attrIdSet036, attrIdSet060 and
   * attrIdSet035, and it sits at position 1 of attrIdSet061.
   */
  public static final int[] attrIdSet127={
  16842948};
  /**
   * Seven ids whose last, 2130968652, is at position 6 here because six smaller eight-digit ids
   * come before it. In attrIdSet022 and attrIdSet021 the same id is at position 0.
   */
  public static final int[] attrIdSet121={
  16842804,16842965,16842998,16843071,16843072,16843087,2130968652};
  /**
   * Seven ids: 16842804, then 16843117 to 16843120 consecutively at positions 1 to 4, then
   * 16843666 and 16843667.
   */
  public static final int[] attrIdSet016={
  16842804,16843117,16843118,16843119,16843120,16843666,16843667};
  /**
   * Three ids. 16842994 is also position 0 of attrIdSet007 and position 1 of attrIdSet114.
   */
  public static final int[] attrIdSet128={
  16842960,16842994,16842995};
  /**
   * Four ids beginning with 16842931, the sole entry of attrIdSet002.
   */
  public static final int[] attrIdSet062={
  16842931,16842996,16842997,16843137};
  /**
   * Single entry. attrIdSet062 and attrIdSet040 both start with 16842931, so index 0 reads that id
   * from all three sets.
   */
  public static final int[] attrIdSet002={
  16842931};
  /**
   * Five consecutive ids, so position i holds 2130969193 + i. Position 4, for example, is
   * 2130969197. This formula stops holding as soon as an id is inserted or removed.
   */
  public static final int[] attrIdSet066={
  2130969193,2130969194,2130969195,2130969196,2130969197};
  /**
   * Twenty-one ids. 16842804 is at position 0, then 2130968636 to 2130968640 consecutively at
   * positions 1 to 5.
   */
  public static final int[] attrIdSet017={
  16842804,2130968636,2130968637,2130968638,2130968639,2130968640,2130968892,2130968893,
  2130968894,2130968895,2130968897,2130968898,2130968899,2130968900,2130968955,2130968977,
  2130968986,2130969074,2130969148,2130969482,2130969510};
  /**
   * Four consecutive ids from 2130968645, so position 3 holds 2130968645 + 3 = 2130968648.
   */
  public static final int[] attrIdSet065={
  2130968645,2130968646,2130968647,2130968648};
  /**
   * Four ids. 2130968708 at position 2 is position 0 of attrIdSet073 and attrIdSet074.
   */
  public static final int[] attrIdSet034={
  16843015,2130968701,2130968708,2130968709};
  /**
   * Seventeen ids. Its last four, 2130969376, 2130969379, 2130969387 and 2130969583, sit at
   * positions 13 to 16.
   */
  public static final int[] attrIdSet045={
  16842766,2130968652,2130968653,2130968677,2130968908,2130968919,2130968946,
  2130968947,2130969003,2130969015,2130969226,2130969333,2130969353,2130969376,
  2130969379,2130969387,2130969583};
  /**
   * Eight ids with the adjacent pair 2130968652 and 2130968653 at positions 4 and 5. That same
   * pair also appears in attrIdSet045, attrIdSet126 and attrIdSet068, at other positions.
   */
  public static final int[] attrIdSet106={
  16843039,2130968611,2130968626,2130968649,2130968652,2130968653,2130968908,2130969222};
  /**
   * Four ids in two adjacent pairs. 2130969428 is absent, so position 2 holds 2130969429, not
   * 2130969426 + 2.
   */
  public static final int[] attrIdSet012={
  2130969426,2130969427,2130969429,2130969430};
  /**
   * Two ids. 2130968815 at position 1 is position 0 of attrIdSet124.
   */
  public static final int[] attrIdSet108={
  16842960,2130968815};
  public static final int[] attrIdSet085={
  2130969266,2130969269};
  /**
   * Three ids: 16842964 at position 0, then 2130968652 and 2130968653 at positions 1 and 2.
   */
  public static final int[] attrIdSet126={
  16842964,2130968652,2130968653};
  /**
   * Forty-two ids. Seven eight-digit ids, 16842804 up to 16843237, fill positions 0 to 6, and the
   * ten-digit ids start at position 7 with 2130968729.
   */
  public static final int[] attrIdSet026={
  16842804,16842901,16842904,16842923,16843039,16843087,16843237,2130968729,2130968730,
  2130968733,2130968734,2130968736,2130968737,2130968738,2130968740,2130968741,2130968742,
  2130968743,2130968744,2130968745,2130968746,2130968751,2130968752,2130968753,2130968755,
  2130968773,2130968774,2130968775,2130968776,2130968777,2130968778,2130968779,2130968919,
  2130969003,2130969017,2130969021,2130969353,2130969376,2130969379,2130969387,2130969507,
  2130969511};
  public static final int[] attrIdSet117={
  2130969508};
  /**
   * Six consecutive ids from 2130969237, so position i holds 2130969237 + i up to position 5.
   */
  public static final int[] attrIdSet083={
  2130969237,2130969238,2130969239,2130969240,2130969241,2130969242};
  /**
   * Sixteen ids. Its last four, 2130968977, 2130968986, 2130969482 and 2130969510, are also in
   * attrIdSet017, where 2130969074 and 2130969148 fall between the second and third.
   */
  public static final int[] attrIdSet116={
  16842901,16842902,16842903,16842904,16842906,16842907,16843105,16843106,16843107,16843108,
  16843692,16844165,2130968977,2130968986,2130969482,2130969510};
  public static final int[] attrIdSet090={
  2130968768,2130969478};
  /**
   * Seven consecutive ids, 2130968978 to 2130968984, at positions 0 to 6.
   */
  public static final int[] attrIdSet048={
  2130968978,2130968979,2130968980,2130968981,2130968982,2130968983,2130968984};
  /**
   * Two consecutive ids. The first, 2130968663, is the whole of attrIdSet046, so index 0 reads the
   * same id from both, while index 1 exists only here.
   */
  public static final int[] attrIdSet044={
  2130968663,2130968664};
  /**
   * Twenty ids. Unlike attrIdSet058, it lacks 2130969595 and ends with 2130969599, so position 19
   * holds 2130969599 here and 2130969598 there.
   */
  public static final int[] attrIdSet056={
  16843551,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843770,16843840,2130968855,
  2130968989,2130969246,2130969248,2130969565,2130969567,2130969596,2130969597,
  2130969598,2130969599};
  /**
   * Single entry 16843296, also found at position 2 of attrIdSet101.
   */
  public static final int[] attrIdSet067={
  16843296};
  /**
   * The pair 2130969376, 2130969379 appears in this order inside attrIdSet072, attrIdSet045,
   * attrIdSet026, attrIdSet118, attrIdSet103, attrIdSet089 and attrIdSet068, each time at a
   * different position.
   */
  public static final int[] attrIdSet075={
  2130969376,2130969379};
  /**
   * Same six ids in the same order as attrIdSet008, but built by its own initializer, so the two
   * are distinct array objects. == between them is false, java.util.Arrays.equals is true, and
   * writing an element of one is not seen through the other.
   */
  public static final int[] attrIdSet109={
  16843036,16843156,16843157,16843158,16843532,16843533};
  /**
   * Twenty-two ids. Five eight-digit ids fill positions 0 to 4, and 2130969556 sits at position
   * 18.
   */
  public static final int[] attrIdSet104={
  16842766,16842788,16843078,16843486,16843487,2130968994,2130968995,2130969069,
  2130969070,2130969515,2130969516,2130969517,2130969518,2130969519,2130969523,
  2130969524,2130969525,2130969529,2130969556,2130969557,2130969558,2130969560};
  /**
   * Four ids. The consecutive 2130969526 to 2130969528 at positions 1 to 3 follow 16843074, which
   * is also position 2 of attrIdSet112.
   */
  public static final int[] attrIdSet015={
  16843074,2130969526,2130969527,2130969528};
  /**
   * Ten ids. 2130968867 to 2130968870 run consecutively at positions 1 to 4, and 2130969610 to
   * 2130969612 close the set at positions 7 to 9.
   */
  public static final int[] attrIdSet070={
  16843277,2130968867,2130968868,2130968869,2130968870,2130969261,2130969340,
  2130969610,2130969611,2130969612};
  public static final int[] attrIdSet079={
  2130969256};
  /**
   * Three consecutive ids from 2130969479, at positions 0 to 2.
   */
  public static final int[] attrIdSet088={
  2130969479,2130969480,2130969481};
  /**
   * Thirty ids. 2130968818 to 2130968823 sit at positions 5 to 10 here and at positions 3 to 8 of
   * attrIdSet001, an offset of two.
   */
  public static final int[] attrIdSet120={
  16842927,16843072,2130968702,2130968781,2130968782,2130968818,2130968819,2130968820,
  2130968821,2130968822,2130968823,2130969167,2130969168,2130969223,2130969231,
  2130969254,2130969255,2130969327,2130969438,2130969439,2130969440,2130969533,2130969535,
  2130969536,2130969537,2130969538,2130969539,2130969540,2130969541,2130969542};
  /**
   * Eleven ids opening with 16842960, which also opens attrIdSet108, attrIdSet009 and
   * attrIdSet128.
   */
  public static final int[] attrIdSet123={
  16842960,2130968641,2130968812,2130968813,2130968904,2130969082,2130969244,2130969288,
  2130969418,2130969564,2130969566};
  public static final int[] attrIdSet046={
  2130968663};
  /**
   * Thirteen ids. 2130968824, 2130968825, 2130968827, 2130968828 and 2130968830 sit at positions 8
   * to 12. attrIdSet103 holds the full run 2130968824 to 2130968830, including 2130968826 and
   * 2130968829, so equal positions in the two do not match.
   */
  public static final int[] attrIdSet025={
  16843071,16843072,2130968717,2130968718,2130968719,2130968721,2130968722,2130968723,
  2130968824,2130968825,2130968827,2130968828,2130968830};
  public static final int[] attrIdSet037={
  2130968816,2130969317};
  public static final int[] attrIdSet019={
  2130968644,2130968654,2130968656,2130969014,2130969224,2130969263,2130969590};
  public static final int[] attrIdSet014={
  16843033,2130969416,2130969531,2130969532};
  public static final int[] attrIdSet095={
  2130969216};
  /**
   * Two ids. 16843161 at position 1 is the lone entry of attrIdSet110 and position 0 of
   * attrIdSet010.
   */
  public static final int[] attrIdSet009={
  16842960,16843161};
  public static final int[] attrIdSet084={
  2130968625,2130968891,2130969245,2130969247,2130969288,2130969565};
  /**
   * Five ids. 16843551 at position 1 also opens attrIdSet058, attrIdSet056 and attrIdSet055, and
   * it is position 1 of attrIdSet094.
   */
  public static final int[] attrIdSet033={
  16843173,16843551,16844359,2130968621,2130969068};
  public static final int[] attrIdSet093={
  2130969425};
  /**
   * Fourteen ids. The consecutive 2130969520 to 2130969522 sit at positions 8 to 10.
   */
  public static final int[] attrIdSet112={
  16843044,16843045,16843074,2130969389,2130969414,2130969447,2130969448,2130969450,
  2130969520,2130969521,2130969522,2130969555,2130969562,2130969563};
  /**
   * Four ids. 16843849 to 16843851 follow 16843161 consecutively at positions 1 to 3.
   */
  public static final int[] attrIdSet010={
  16843161,16843849,16843850,16843851};
  public static final int[] attrIdSet032={
  2130969087,2130969088};
  /**
   * Five ids ending in 2130969327, an id that attrIdSet001 and attrIdSet120 also hold.
   */
  public static final int[] attrIdSet107={
  16842930,16843126,16843131,16843362,2130969327};
  public static final int[] attrIdSet111={
  2130968874};
  /**
   * Nine ids. 16843052 to 16843057 run consecutively at positions 1 to 6, between 16842926 and two
   * ten-digit ids.
   */
  public static final int[] attrIdSet082={
  16842926,16843052,16843053,16843054,16843055,16843056,16843057,2130969332,2130969436};
  /**
   * Six ids. 16843230 and 16843231 at positions 3 and 4 sit at positions 5 and 6 of attrIdSet081,
   * but 16843232, at position 5 here, is not in that set.
   */
  public static final int[] attrIdSet080={
  16842766,16842960,16843156,16843230,16843231,16843232};
  /**
   * Eleven ids. 2130968824 to 2130968830 are consecutive at positions 0 to 6, so for i below 7
   * position i holds 2130968824 + i.
   */
  public static final int[] attrIdSet103={
  2130968824,2130968825,2130968826,2130968827,2130968828,2130968829,2130968830,
  2130969376,2130969379,2130969434,2130969435};
  public static final int[] attrIdSet119={
  16842804,2130968917,2130968918};
  public static final int[] attrIdSet024={
  2130968620};
  /**
   * Twenty-three ids. Three eight-digit ids come first, and 2130969050 to 2130969056 run
   * consecutively at positions 11 to 17.
   */
  public static final int[] attrIdSet089={
  16842964,16842973,16843039,2130968908,2130968996,2130969040,2130969042,2130969044,
  2130969045,2130969046,2130969047,2130969050,2130969051,2130969052,2130969053,2130969054,
  2130969055,2130969056,2130969060,2130969063,2130969231,2130969376,2130969379};
  /**
   * Six ids. 2130969081 at position 2 also appears in attrIdSet036.
   */
  public static final int[] attrIdSet086={
  2130968629,2130968854,2130969081,2130969243,2130969246,2130969388};
  /**
   * Six ids: 16843036, then 16843156 to 16843158 at positions 1 to 3, then 16843532 and 16843533.
   * attrIdSet109 lists the same six in the same order.
   */
  public static final int[] attrIdSet008={
  16843036,16843156,16843157,16843158,16843532,16843533};
  /**
   * Ten ids from 2130968836 to 2130968846 with 2130968841 left out. Positions 0 to 4 hold
   * 2130968836 + i and positions 5 to 9 hold 2130968837 + i, for example position 5 is 2130968842.
   * attrIdSet068 does hold 2130968841.
   */
  public static final int[] attrIdSet102={
  2130968836,2130968837,2130968838,2130968839,2130968840,2130968842,2130968843,
  2130968844,2130968845,2130968846};
  /**
   * Seven ids. 2130969131 at position 4 is an id that attrIdSet038, attrIdSet036 and attrIdSet060
   * all skip between 2130969130 and 2130969132.
   */
  public static final int[] attrIdSet040={
  16842931,2130969084,2130969085,2130969086,2130969131,2130969140,2130969141};
  public static final int[] attrIdSet113={
  2130969584};
  /**
   * Eighteen ids. Unlike attrIdSet058 and attrIdSet056, it holds 16843552 and 16843553 at
   * positions 1 and 2, so every later id sits two places further on: 16843554 is position 3 here
   * but position 1 there.
   */
  public static final int[] attrIdSet055={
  16843551,16843552,16843553,16843554,16843555,16843556,16843557,16843558,16843559,16843560,
  16843770,16843840,2130968855,2130968989,2130969246,2130969248,2130969565,2130969567};
  /**
   * Ten ids. 2130969248 to 2130969250 are consecutive at positions 1 to 3, and 2130969569 to
   * 2130969571 close the set at positions 7 to 9.
   */
  public static final int[] attrIdSet059={
  2130968989,2130969248,2130969249,2130969250,2130969265,2130969267,2130969268,
  2130969569,2130969570,2130969571};
  /**
   * Ten ids. The consecutive 16843191 to 16843194 at positions 0 to 3 also sit at positions 1 to 4
   * of attrIdSet068.
   */
  public static final int[] attrIdSet071={
  16843191,16843192,16843193,16843194,2130969041,2130969050,2130969051,2130969058,2130969059,2130969063};
  /**
   * Ten ids: five eight-digit ids, then 2130968976, the consecutive 2130968985 to 2130968987, and
   * 2130969572.
   */
  public static final int[] attrIdSet049={
  16844082,16844083,16844095,16844143,16844144,2130968976,2130968985,2130968986,
  2130968987,2130969572};
  public static final int[] attrIdSet092={
  16843126,16843465,2130969271};
  public static final int[] attrIdSet078={
  2130968771,2130969066};
  /**
   * Sixty-seven ids. It opens with 16842948 like attrIdSet038 but goes straight to 16842996,
   * without the 16842960 and 16842972 that attrIdSet038 holds at positions 1 and 2. It also skips
   * 2130969120 and ends with 2130969225, 2130969229, 2130969232 and 2130969236, none of which are
   * in that set.
   */
  public static final int[] attrIdSet060={
  16842948,16842996,16842997,16842999,16843000,16843001,16843002,16843701,16843702,
  2130968660,2130968661,2130968662,2130968725,2130968814,2130969089,2130969090,2130969091,
  2130969092,2130969093,2130969094,2130969095,2130969096,2130969097,2130969098,2130969099,
  2130969100,2130969101,2130969102,2130969103,2130969104,2130969105,2130969106,2130969107,
  2130969108,2130969109,2130969110,2130969111,2130969112,2130969113,2130969114,2130969115,
  2130969116,2130969117,2130969118,2130969119,2130969121,2130969122,2130969123,2130969124,
  2130969125,2130969126,2130969127,2130969128,2130969129,2130969130,2130969132,2130969133,
  2130969134,2130969135,2130969136,2130969137,2130969138,2130969139,2130969225,2130969229,
  2130969232,2130969236};
  /**
   * Twelve ids. 2130968888 to 2130968890 fill positions 0 to 2, and 2130969551 to 2130969553 fill
   * positions 9 to 11.
   */
  public static final int[] attrIdSet091={
  2130968888,2130968889,2130968890,2130969147,2130969221,2130969228,2130969251,
  2130969259,2130969270,2130969551,2130969552,2130969553};
  /**
   * Nine ids. 2130968856 to 2130968861 run consecutively at positions 1 to 6, then 2130968862 is
   * skipped, so 2130968863 is at position 7. attrIdSet001 holds 2130968862.
   */
  public static final int[] attrIdSet041={
  2130968634,2130968856,2130968857,2130968858,2130968859,2130968860,2130968861,2130968863,2130968864};
  public static final int[] attrIdSet029={
  2130968769,2130968772};
  /**
   * Twenty-six ids from 2130969451 to 2130969477, with 2130969474 left out. Position i holds
   * 2130969451 + i only up to i = 22 (2130969473). Position 23 holds 2130969475, and the last
   * position, 25, holds 2130969477.
   */
  public static final int[] attrIdSet115={
  2130969451,2130969452,2130969453,2130969454,2130969455,2130969456,2130969457,
  2130969458,2130969459,2130969460,2130969461,2130969462,2130969463,2130969464,
  2130969465,2130969466,2130969467,2130969468,2130969469,2130969470,2130969471,
  2130969472,2130969473,2130969475,2130969476,2130969477};
  public static final int[] attrIdSet047={
  2130969057,2130969149};
  /**
   * Seventeen ids. 2130968932 to 2130968938 are consecutive at positions 3 to 9.
   */
  public static final int[] attrIdSet031={
  2130968784,2130968785,2130968831,2130968932,2130968933,2130968934,2130968935,
  2130968936,2130968937,2130968938,2130969227,2130969360,2130969362,2130969433,
  2130969533,2130969534,2130969544};
  /**
   * Seven ids. 2130968747 to 2130968749 are consecutive at positions 1 to 3.
   */
  public static final int[] attrIdSet027={
  2130968728,2130968747,2130968748,2130968749,2130969374,2130969403,2130969404};
  public static final int[] attrIdSet100={
  2130968670};
  /**
   * Twelve ids. The consecutive 16844048 to 16844051 sit at positions 8 to 11, and the next id in
   * that run, 16844052, is in attrIdSet052, not here.
   */
  public static final int[] attrIdSet051={
  16843165,16843166,16843169,16843170,16843171,16843172,16843265,16843275,
  16844048,16844049,16844050,16844051};
  public static final int[] attrIdSet039={
  2130969067,2130969431};
  /**
   * Five ids. 16842970 at position 1 is position 0 of attrIdSet101.
   */
  public static final int[] attrIdSet125={
  16842752,16842970,2130969275,2130969278,2130969512};
  /**
   * Eight ids, with the adjacent pairs 2130968703, 2130968704 at positions 1 and 2 and 2130969155,
   * 2130969156 at positions 3 and 4.
   */
  public static final int[] attrIdSet007={
  16842994,2130968703,2130968704,2130969155,2130969156,2130969252,2130969390,2130969402};
  public static final int[] attrIdSet099={
  2130969037};
  /**
   * Three ids. 16842754 is also position 0 of attrIdSet081, and 16843087 is also in attrIdSet121.
   */
  public static final int[] attrIdSet114={
  16842754,16842994,16843087};
  /**
   * With 127 ids, the largest set. Two eight-digit ids come first, then 2130968577 to 2130968589
   * consecutively at positions 2 to 14. 2130968590 is skipped here (attrIdSet081 holds it), so
   * position 15 is 2130968591.
   */
  public static final int[] attrIdSet018={
  16842839,16842926,2130968577,2130968578,2130968579,2130968580,2130968581,2130968582,2130968583,2130968584,
  2130968585,2130968586,2130968587,2130968588,2130968589,2130968591,2130968592,2130968593,
  2130968594,2130968595,2130968596,2130968597,2130968598,2130968599,2130968600,2130968601,
  2130968602,2130968603,2130968604,2130968605,2130968606,2130968607,2130968608,2130968609,
  2130968613,2130968616,2130968617,2130968618,2130968619,2130968635,2130968678,2130968696,
  2130968697,2130968698,2130968699,2130968700,2130968706,2130968707,2130968726,2130968735,
  2130968788,2130968789,2130968790,2130968791,2130968792,2130968793,2130968794,2130968801,
  2130968802,2130968809,2130968833,2130968880,2130968881,2130968882,2130968885,2130968887,
  2130968902,2130968903,2130968905,2130968906,2130968907,2130969012,2130969027,2130969151,
  2130969152,2130969153,2130969154,2130969157,2130969158,2130969159,2130969160,2130969161,
  2130969162,2130969163,2130969164,2130969165,2130969280,2130969281,2130969282,2130969326,
  2130969328,2130969339,2130969341,2130969342,2130969343,2130969370,2130969371,2130969372,
  2130969373,2130969412,2130969413,2130969449,2130969493,2130969495,2130969496,2130969497,
  2130969499,2130969500,2130969501,2130969502,2130969505,2130969506,2130969545,2130969546,
  2130969547,2130969548,2130969591,2130969600,2130969601,2130969602,2130969603,2130969604,
  2130969605,2130969606,2130969607,2130969608,2130969609};
  /**
   * Twenty-three ids. 16843233 to 16843237 run consecutively at positions 7 to 11, and 2130968590
   * sits at position 13.
   */
  public static final int[] attrIdSet081={
  16842754,16842766,16842960,16843014,16843156,16843230,16843231,16843233,16843234,16843235,16843236,
  16843237,16843375,2130968590,2130968610,2130968612,2130968622,2130968817,2130969022,
  2130969023,2130969264,2130969384,2130969550};
  /**
   * Three consecutive ids from 2130969407, at positions 0 to 2.
   */
  public static final int[] attrIdSet105={
  2130969407,2130969408,2130969409};
  /**
   * Same two ids as attrIdSet074 in the same order, but a separate array object. 2130969584 at
   * position 1 is the sole entry of attrIdSet113.
   */
  public static final int[] attrIdSet073={
  2130968708,2130969584};
  public static final int[] attrIdSet076={
  16843958,16844159,2130969148};
  /**
   * Six ids. 2130968780 at position 2 is the only one that attrIdSet001 does not also hold.
   */
  public static final int[] attrIdSet005={
  2130968643,2130968650,2130968780,2130968997,2130969441,2130969543};
  public static final int[] attrIdSet110={
  16843161};
  /**
   * Eight ids, opening with the consecutive 2130968632 and 2130968633 at positions 0 and 1.
   */
  public static final int[] attrIdSet042={
  2130968632,2130968633,2130968657,2130968787,2130968896,2130968990,2130969411,2130969514};
  public static final int[] attrIdSet096={
  2130969234,2130969589};
  /**
   * Empty: its length is 0 but the field is not null. A for-each loop over it does nothing, and
   * any index, including 0, throws ArrayIndexOutOfBoundsException, so code reading a fixed
   * position must check length first.
   */
  public static final int[] attrIdSet004={
  };
  /**
   * Nine ids. 2130969556 at position 6 is position 18 of attrIdSet104, whose neighbours 2130969557
   * and 2130969558 are not here.
   */
  public static final int[] attrIdSet020={
  16843065,2130969002,2130969031,2130969233,2130969383,2130969385,2130969556,
  2130969559,2130969561};
  public static final int[] attrIdSet064={
  16843436,16843437};
  /**
   * The same three ids, in the same order, end attrIdSet021 at positions 8 to 10.
   */
  public static final int[] attrIdSet054={
  2130969274,2130969276,2130969277};
  /**
   * Nine ids. 2130969354 and 2130969355 sit at positions 5 and 6, then 2130969357 follows at
   * position 7 with 2130969356 left out.
   */
  public static final int[] attrIdSet053={
  2130968623,2130968694,2130968832,2130968853,2130969272,2130969354,2130969355,
  2130969357,2130969594};
  /**
   * Matches attrIdSet038 through position 12, then omits 16843189, 16843190 and 2130968878 and
   * adds 2130969592 at its end. Every shared id after position 12 therefore sits two or three
   * places earlier here.
   */
  public static final int[] attrIdSet035={
  16842948,16842960,16842972,16842996,16842997,16842999,16843000,16843001,16843002,
  16843039,16843040,16843071,16843072,16843551,16843552,16843553,16843554,16843555,
  16843556,16843557,16843558,16843559,16843560,16843701,16843702,16843770,16843840,
  2130968625,2130968660,2130968661,2130968662,2130968725,2130968814,2130968891,2130968957,
  2130968958,2130968959,2130968960,2130968961,2130968962,2130968963,2130968964,2130968965,
  2130968966,2130968967,2130968968,2130968969,2130968971,2130968972,2130968973,2130968974,
  2130968975,2130969089,2130969090,2130969091,2130969092,2130969093,2130969094,2130969095,
  2130969096,2130969097,2130969098,2130969099,2130969100,2130969101,2130969102,2130969103,
  2130969104,2130969105,2130969106,2130969107,2130969108,2130969109,2130969110,2130969111,
  2130969112,2130969113,2130969114,2130969115,2130969116,2130969117,2130969118,2130969119,
  2130969120,2130969121,2130969122,2130969123,2130969124,2130969125,2130969126,2130969127,
  2130969128,2130969129,2130969130,2130969132,2130969133,2130969134,2130969135,2130969136,
  2130969137,2130969138,2130969139,2130969246,2130969247,2130969288,2130969313,2130969565,2130969567,
  2130969592};
  /**
   * Eleven ids. 2130968941 to 2130968945 are consecutive at positions 2 to 6.
   */
  public static final int[] attrIdSet021={
  2130968652,2130968908,2130968941,2130968942,2130968943,2130968944,2130968945,2130969005,
  2130969274,2130969276,2130969277};
  /**
   * Twenty-one ids. 2130969018 to 2130969020 sit at positions 11 to 13, followed by 2130969022 and
   * 2130969023, a pair attrIdSet081 also holds.
   */
  public static final int[] attrIdSet068={
  16842964,16843191,16843192,16843193,16843194,16843237,
  2130968652,2130968653,2130968841,2130968908,2130969016,2130969018,2130969019,
  2130969020,2130969022,2130969023,2130969353,2130969376,2130969379,2130969434,
  2130969435};
  public static final int[] attrIdSet043={
  2130968783,2130968908,2130968939,2130969003,2130969387,2130969400};
  public static final int[] attrIdSet050={
  16843017,16843264,2130968988};
  /**
   * Nine ids. 16843046 to 16843048 are consecutive at positions 2 to 4.
   */
  public static final int[] attrIdSet061={
  16842927,16842948,16843046,16843047,16843048,2130968884,2130968886,2130969230,2130969386};
  public static final int[] attrIdSet063={
  2130969029,2130969033};
  /**
   * Same contents as attrIdSet073. Each name refers to its own array, so a change made through one
   * name is not seen through the other.
   */
  public static final int[] attrIdSet074={
  2130968708,2130969584};
  /**
   * Five ids. 2130969592 at position 4 is the id attrIdSet035 has at its end and attrIdSet038
   * lacks.
   */
  public static final int[] attrIdSet094={
  16842972,16843551,2130969120,2130969246,2130969592};
  // Attribute index constants
  public static final int styleableIndex001=5;
  /**
   * Like every constant in this block, a constant variable with a literal initializer. javac
   * copies its value, 31, into each class that reads it, so changing it here without recompiling
   * those classes leaves them using 31. Reading it also never triggers class initialization.
   */
  public static final int styleableIndex002=31;
  public static final int styleableIndex003=9;
  public static final int styleableIndex004=16;
  public static final int styleableIndex005=1;
  /**
   * Value 0, the first position of any non-empty array. Many constants here share 0, for example
   * styleableIndex026, styleableIndex027 and styleableIndex035, so a value alone does not identify
   * a constant.
   */
  public static final int styleableIndex006=0;
  /**
   * Value 52. An index must lie between 0 and length minus 1, so 52 needs an array of at least 53
   * entries. Among the sets above, only attrIdSet018, attrIdSet038, attrIdSet035, attrIdSet036,
   * attrIdSet060 and attrIdSet118 are that long.
   */
  public static final int styleableIndex007=52;
  public static final int styleableIndex008=6;
  public static final int styleableIndex009=32;
  public static final int styleableIndex010=10;
  public static final int styleableIndex011=19;
  public static final int styleableIndex012=2;
  /**
   * Value 1 reads the second entry. Against a one-entry set such as attrIdSet003, or the empty
   * attrIdSet004, it throws ArrayIndexOutOfBoundsException.
   */
  public static final int styleableIndex013=1;
  public static final int styleableIndex014=55;
  public static final int styleableIndex015=33;
  public static final int styleableIndex016=11;
  public static final int styleableIndex017=20;
  public static final int styleableIndex018=2;
  public static final int styleableIndex019=56;
  public static final int styleableIndex020=34;
  public static final int styleableIndex021=12;
  public static final int styleableIndex022=3;
  public static final int styleableIndex023=57;
  public static final int styleableIndex024=35;
  public static final int styleableIndex025=15;
  public static final int styleableIndex026=0;
  public static final int styleableIndex027=0;
  public static final int styleableIndex028=4;
  public static final int styleableIndex029=58;
  public static final int styleableIndex030=36;
  public static final int styleableIndex031=16;
  public static final int styleableIndex032=1;
  public static final int styleableIndex033=5;
  public static final int styleableIndex034=59;
  public static final int styleableIndex035=0;
  public static final int styleableIndex036=37;
  public static final int styleableIndex037=2;
  public static final int styleableIndex038=6;
  public static final int styleableIndex039=60;
  public static final int styleableIndex040=1;
  public static final int styleableIndex041=39;
  public static final int styleableIndex042=0;
  public static final int styleableIndex043=7;
  public static final int styleableIndex044=61;
  public static final int styleableIndex045=2;
  public static final int styleableIndex046=40;
  public static final int styleableIndex047=1;
  public static final int styleableIndex048=8;
  /**
   * Value 62, the largest in the block, so it needs at least 63 entries. attrIdSet118 has exactly
   * 63, making 62 its last position, which holds 2130969444. One more position would be past its
   * end.
   */
  public static final int styleableIndex049=62;
  public static final int styleableIndex050=3;
  public static final int styleableIndex051=41;
  public static final int styleableIndex052=0;
  public static final int styleableIndex053=2;
  public static final int styleableIndex054=0;
  public static final int styleableIndex055=9;
  public static final int styleableIndex056=4;
  public static final int styleableIndex057=1;
  public static final int styleableIndex058=3;
  public static final int styleableIndex059=1;
  public static final int styleableIndex060=10;
  public static final int styleableIndex061=0;
  public static final int styleableIndex062=5;
  public static final int styleableIndex063=0;
  public static final int styleableIndex064=4;
  public static final int styleableIndex065=2;
  public static final int styleableIndex066=11;
  public static final int styleableIndex067=1;
  public static final int styleableIndex068=6;
  public static final int styleableIndex069=1;
  public static final int styleableIndex070=6;
  public static final int styleableIndex071=3;
  /**
   * Value 12. For a twelve-entry array such as attrIdSet022 or attrIdSet098, 12 is one past the
   * end; 11 is the last valid position.
   */
  public static final int styleableIndex072=12;
  public static final int styleableIndex073=2;
  public static final int styleableIndex074=7;
  public static final int styleableIndex075=2;
  public static final int styleableIndex076=7;
  public static final int styleableIndex077=4;
  public static final int styleableIndex078=13;
  public static final int styleableIndex079=8;
  public static final int styleableIndex080=3;
  public static final int styleableIndex081=0;
  public static final int styleableIndex082=8;
  public static final int styleableIndex083=5;
  public static final int styleableIndex084=14;
  public static final int styleableIndex085=9;
  public static final int styleableIndex086=4;
  public static final int styleableIndex087=1;
  public static final int styleableIndex088=9;
  public static final int styleableIndex089=6;
  public static final int styleableIndex090=15;
  public static final int styleableIndex091=10;
  public static final int styleableIndex092=5;
  public static final int styleableIndex093=2;
  public static final int styleableIndex094=7;
  public static final int styleableIndex095=16;
  public static final int styleableIndex096=11;
  public static final int styleableIndex097=6;
  public static final int styleableIndex098=0;
  public static final int styleableIndex099=8;
  public static final int styleableIndex100=17;
  public static final int styleableIndex101=1;
  public static final int styleableIndex102=9;
  public static final int styleableIndex103=18;
  public static final int styleableIndex104=2;
  public static final int styleableIndex105=10;
  public static final int styleableIndex106=19;
  public static final int styleableIndex107=3;
  public static final int styleableIndex108=0;
  public static final int styleableIndex109=3;
  public static final int styleableIndex110=11;
  public static final int styleableIndex111=20;
  public static final int styleableIndex112=1;
  public static final int styleableIndex113=4;
  public static final int styleableIndex114=0;
  public static final int styleableIndex115=12;
  public static final int styleableIndex116=21;
  public static final int styleableIndex117=0;
  public static final int styleableIndex118=5;
  public static final int styleableIndex119=13;
  public static final int styleableIndex120=22;
  public static final int styleableIndex121=1;
  public static final int styleableIndex122=0;
  public static final int styleableIndex123=6;
  public static final int styleableIndex124=14;
  public static final int styleableIndex125=23;
  public static final int styleableIndex126=3;
  public static final int styleableIndex127=1;
  public static final int styleableIndex128=7;
  public static final int styleableIndex129=15;
  public static final int styleableIndex130=24;
  public static final int styleableIndex131=4;
  public static final int styleableIndex132=2;
  public static final int styleableIndex133=8;
  public static final int styleableIndex134=16;
  public static final int styleableIndex135=25;
  public static final int styleableIndex136=5;
  public static final int styleableIndex137=9;
  public static final int styleableIndex138=17;
  public static final int styleableIndex139=26;
  public static final int styleableIndex140=6;
  /**
   * Value 0 again. Reusing a value is allowed because each read pairs it with one array, and
   * nothing here ties a constant to a particular set.
   */
  public static final int styleableIndex141=0;
  public static final int styleableIndex142=18;
  public static final int styleableIndex143=27;
  public static final int styleableIndex144=7;
  public static final int styleableIndex145=0;
  public static final int styleableIndex146=19;
  public static final int styleableIndex147=28;
  public static final int styleableIndex148=8;
  public static final int styleableIndex149=1;
  public static final int styleableIndex150=20;
  public static final int styleableIndex151=29;
  public static final int styleableIndex152=9;
  public static final int styleableIndex153=2;
  public static final int styleableIndex154=0;
  public static final int styleableIndex155=21;
  public static final int styleableIndex156=30;
  public static final int styleableIndex157=10;
  public static final int styleableIndex158=3;
  public static final int styleableIndex159=1;
  public static final int styleableIndex160=22;
  public static final int styleableIndex161=31;
  public static final int styleableIndex162=11;
  public static final int styleableIndex163=4;
  public static final int styleableIndex164=2;
  public static final int styleableIndex165=23;
  public static final int styleableIndex166=32;
  public static final int styleableIndex167=12;
  public static final int styleableIndex168=5;
  public static final int styleableIndex169=3;
  public static final int styleableIndex170=24;
  public static final int styleableIndex171=33;
  public static final int styleableIndex172=13;
  public static final int styleableIndex173=0;
  public static final int styleableIndex174=6;
  public static final int styleableIndex175=4;
  public static final int styleableIndex176=25;
  public static final int styleableIndex177=34;
  public static final int styleableIndex178=14;
  public static final int styleableIndex179=10;
  public static final int styleableIndex180=5;
  public static final int styleableIndex181=35;
  public static final int styleableIndex182=15;
  public static final int styleableIndex183=0;
  public static final int styleableIndex184=11;
  public static final int styleableIndex185=6;
  public static final int styleableIndex186=0;
  public static final int styleableIndex187=36;
  public static final int styleableIndex188=16;
  public static final int styleableIndex189=1;
  public static final int styleableIndex190=7;
  public static final int styleableIndex191=1;
  public static final int styleableIndex192=37;
  public static final int styleableIndex193=17;
  public static final int styleableIndex194=2;
  public static final int styleableIndex195=0;
  public static final int styleableIndex196=8;
  public static final int styleableIndex197=2;
  public static final int styleableIndex198=38;
  public static final int styleableIndex199=0;
  public static final int styleableIndex200=18;
  public static final int styleableIndex201=3;
  public static final int styleableIndex202=1;
  public static final int styleableIndex203=9;
  public static final int styleableIndex204=3;
  /**
   * Value 39. An array must have at least 40 entries to take it, which attrIdSet026, at 42, does
   * and attrIdSet120, at 30, does not.
   */
  public static final int styleableIndex205=39;
  public static final int styleableIndex206=1;
  public static final int styleableIndex207=19;
  public static final int styleableIndex208=0;
  public static final int styleableIndex209=4;
  public static final int styleableIndex210=4;
  public static final int styleableIndex211=40;
  public static final int styleableIndex212=20;
  public static final int styleableIndex213=1;
  public static final int styleableIndex214=5;
  public static final int styleableIndex215=0;
  public static final int styleableIndex216=5;
  public static final int styleableIndex217=41;
  public static final int styleableIndex218=21;
  public static final int styleableIndex219=6;
  public static final int styleableIndex220=1;
  public static final int styleableIndex221=6;
  public static final int styleableIndex222=42;
  public static final int styleableIndex223=22;
  public static final int styleableIndex224=0;
  public static final int styleableIndex225=7;
  public static final int styleableIndex226=7;
  public static final int styleableIndex227=43;
  public static final int styleableIndex228=23;
  public static final int styleableIndex229=1;
  public static final int styleableIndex230=8;
  public static final int styleableIndex231=0;
  public static final int styleableIndex232=0;
  public static final int styleableIndex233=8;
  public static final int styleableIndex234=44;
  public static final int styleableIndex235=24;
  public static final int styleableIndex236=2;
  public static final int styleableIndex237=9;
  public static final int styleableIndex238=1;
  public static final int styleableIndex239=1;
  public static final int styleableIndex240=9;
  public static final int styleableIndex241=45;
  public static final int styleableIndex242=25;
  public static final int styleableIndex243=3;
  public static final int styleableIndex244=10;
  public static final int styleableIndex245=2;
  public static final int styleableIndex246=10;
  public static final int styleableIndex247=46;
  public static final int styleableIndex248=0;
  public static final int styleableIndex249=26;
  public static final int styleableIndex250=4;
  public static final int styleableIndex251=11;
  public static final int styleableIndex252=0;
  public static final int styleableIndex253=3;
  public static final int styleableIndex254=12;
  public static final int styleableIndex255=47;
  public static final int styleableIndex256=1;
  public static final int styleableIndex257=27;
  public static final int styleableIndex258=5;
  public static final int styleableIndex259=12;
  public static final int styleableIndex260=1;
  public static final int styleableIndex261=4;
  public static final int styleableIndex262=14;
  public static final int styleableIndex263=48;
  public static final int styleableIndex264=2;
  public static final int styleableIndex265=28;
  public static final int styleableIndex266=6;
  public static final int styleableIndex267=13;
  public static final int styleableIndex268=2;
  public static final int styleableIndex269=5;
  public static final int styleableIndex270=49;
  public static final int styleableIndex271=3;
  public static final int styleableIndex272=29;
  public static final int styleableIndex273=7;
  public static final int styleableIndex274=14;
  public static final int styleableIndex275=6;
  public static final int styleableIndex276=0;
  public static final int styleableIndex277=50;
  public static final int styleableIndex278=4;
  public static final int styleableIndex279=30;
  public static final int styleableIndex280=8;
  public static final int styleableIndex281=15;
  public static final int styleableIndex282=0;
  public static final int styleableIndex283=7;
  /**
   * Value 51, needing at least 52 entries. Because the values are inlined, reordering or resizing
   * a set means updating every index value used with it and recompiling all readers together.
   */
  public static final int styleableIndex284=51;

}
