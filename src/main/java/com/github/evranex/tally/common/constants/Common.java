/*
 * Shared integer codes: salary types 10, 20 and 30, vacate types 20 to 50. The groups share
 * values, so compare within one group.
 */
package com.github.evranex.tally.common.constants;

public interface Common {
	//通用的常量
    Integer SALARY_TYPE_OVERTIME = 10;
    Integer SALARY_TYPE_PIECE = 20;
    Integer SALARY_TYPE_VACATE = 30;
    Integer VACATE_TYPE_PERSONAL_LEAVE = 20;
    Integer VACATE_TYPE_SICK_LEAVE = 30;
    Integer VACATE_TYPE_DAYS_OFF = 40;
    Integer VACATE_TYPE_OTHERS = 50;

}
