package com.github.evranex.tally.common.constants;

public interface Common {
	//通用的常量
    Integer TEN = 10;
    Integer TWENTY = 20;
    Integer THIRTY = 30;
    /**
     * Points at the same Integer object as TWENTY, so == between them is true.
     */
    Integer TWENTY_COPY = Common.TWENTY;
    Integer THIRTY_COPY = Common.THIRTY;
    Integer FORTY = 40;
    Integer FIFTY = 50;
    Integer SALARY_TYPE_OVERTIME = 10;
    Integer SALARY_TYPE_PIECE = 20;
    Integer SALARY_TYPE_VACATE = 30;

}
