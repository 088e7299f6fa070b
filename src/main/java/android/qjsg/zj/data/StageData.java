/*
 * Static tuning tables for sixteen game stages: soldiers to kill, enemy hero skill rates, soldier
 * type mix, soldiers per summon, summon interval ranges and base enemy HP. Every per-stage array
 * has sixteen rows, so one stage index reads a matching row from each of them. Each
 * soldiersTypeRate row holds four shares in the type order given beside it and adds up to 100; for
 * example, {40,20,20,20} weights type 0 twice as heavily as each other type. Each
 * soldiersCountRate row holds three shares that also add up to 100, from {90,10,0} in the first
 * row to {50,30,20} in the last. Most of these arrays and the difficulty values are not final, so
 * any code can change them at runtime.
 */
package android.qjsg.zj.data;

/**
 * The class has only static members, so all readers share one copy of every table and no instance
 * is needed.
 */
public class StageData {
	
	/**
	 * The sixteen values never decrease, going from 10 to 40, and the array has the same length as
	 * the other per-stage tables.
	 */
	public static int []needToKilledSoldierCount = {10,15,20,20,25,25,30,30,
		                                      30,35,35,35,40,40,40,40};                         //关卡->杀死士兵数，每关每次新加大约5个
	
	/**
	 * These are compile-time constants, so other classes inline the values and must be recompiled
	 * when they change.
	 */
	public static final int restrainAddValue  = 30;
	public static final int restrainDecValue  = 20;
	
	/**
	 * The sixteen entries rise steadily from 30 for the first stage to 80 for the last.
	 */
	public static int []enemyHeroSkillRate = {30,35,38,40,45,46,48,50,56,   //英雄技能放出概率
		                                      60,65,68,70,75,78,80};
	/**
	 * These are plain mutable statics, so a change made anywhere is seen by every reader.
	 */
	public static int heroDifficulty=6,heroDifficultyAdd1 = 4,heroDifficultyAdd2 = 4; 
	
	public static int soldierDifficulty=7,soldierDifficultyAdd1 = 1,soldierDifficultyAdd2 = 2;
	                    //-- 值为0 骑兵 1枪兵 2弓兵 3弩兵
	public static int[][] soldiersTypeRate = {
		                                       {25, 25, 25, 25},                          //模式一: 各兵种平均分布
		                                       {40, 20, 20, 20},                          //模式二：优势分布
		                                        {20, 20, 40, 20},                         //模式三：优势分布
		                                        {20, 40, 20, 20},                         //模式四：优势分布
		                                        {20, 20, 40, 20},                         //模式五：优势分布
		                                        {25, 25, 25, 25},                         //模式六：各兵种平均分布
		                                        {40, 20, 20, 20},                         //模式七：优势分布
		                                        {40, 20, 20, 20},                         //模式八：优势分布
		                                        {20, 20, 40, 20},                         //模式九：优势分布
		                                        {20, 20, 40, 20},                         //模式十：优势分布
		                                        {25, 25, 25, 25},                         //模式十一：各兵种平均分布
		                                        {20, 40, 20, 20},                         //模式十二：优势分布
		                                         {40, 20, 20, 20},                        //模式十三：优势分布
		                                       {25, 25, 25, 25},                          //模式十四：各兵种平均分布
		                                       {25, 25, 25, 25},                          //模式十五：各兵种平均分布
		                                       {25, 25, 25, 25},                          //模式十六：各兵种平均分布
		                                       
		                                  };
	// 基于以上的兵种的平均分布，更进一步确定每次召唤的兵数
	public static int[][] soldiersCountRate = {
		                                        {90, 10, 0},
		                                        {85, 15, 0},
		                                        {80, 20, 0},
		                                        {80, 20, 0},
		                                        {80, 15, 5},
		                                         {80, 15, 5},
		                                          {70, 20, 10},
		                                          {70, 20, 10},
		                                         {70, 20, 10},
		                                         {70, 20, 10},
		                                          {70, 20, 10},
		                                          {70, 20, 10},
		                                          {65, 25, 10},
		                                          {60, 28, 12},
		                                           {60, 25, 15},
		                                           {50, 30, 20},
		                                        };
	
	/**
	 * Each row is a {low, high} pair, and high is always low plus 10; the pair moves down from
	 * 60–70 in the first stage to 48–58 in the last.
	 */
	public static int timeInterval[][] = {
		                                   {60,70},
		                                   {60,70},
		                                   {58,68},
		                                   {58,68},
		                                   {58,68},
		                                   {56,66},
		                                   {56,66},
		                                   {56,66},
		                                   {54,64},
		                                   {54,64},
		                                   {54,64},
		                                   {52,62},
		                                   {52,62},
		                                   {52,62},
		                                   {50,60},
		                                   {48,58},
	                                     };                            //士兵召唤时间间隔区间
	
	/**
	 * The final modifier fixes only the array reference, so the elements can still be written. The
	 * values grow from 5000 to 30000.
	 */
	public static final int[] base_enemy_HP_MAX = {5000, 7000, 9000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 20000, 22000, 25000, 30000};//敌方基准血量
	
}
