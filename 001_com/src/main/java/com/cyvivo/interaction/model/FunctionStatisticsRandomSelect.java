package com.cyvivo.interaction.model;

import java.util.List;

/**
 * 随机选人统计: type 1 students, 2 groups, 3 one student per group, and who was picked.
 */
public class FunctionStatisticsRandomSelect {
    private int code = 82;
    private int type;
    private List<RandomSelectStatisticsModel> list;

    public FunctionStatisticsRandomSelect(int type, List<RandomSelectStatisticsModel> list) {
        this.type = type;
        this.list = list;
    }

    public static class RandomSelectStatisticsModel {
        private String baseName;
        private String baseId;

        public void setBaseName(String baseName) {
            this.baseName = baseName;
        }

        public void setBaseId(String baseId) {
            this.baseId = baseId;
        }
    }
}
