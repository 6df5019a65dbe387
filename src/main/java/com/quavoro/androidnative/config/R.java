package com.quavoro.androidnative.config;

public final class R {
    private R() {}

    public static final class bool{
        public static final int ga_autoActivityTracking = 2130903045;
        public static final int ga_reportUncaughtExceptions = 2130903046;
        private bool() {}
    }

    public static final class string{
        public static final int achievement_bank_robber = 2131558431;
        public static final int achievement_cop_evader = 2131558432;
        public static final int achievement_country_most_wanted = 2131558433;
        public static final int achievement_drift_apprentice = 2131558434;
        public static final int achievement_drift_champion = 2131558435;
        public static final int achievement_drift_expert = 2131558436;
        public static final int achievement_drift_gangsta = 2131558437;
        public static final int achievement_drift_incarnated = 2131558438;
        public static final int achievement_drift_master = 2131558439;
        public static final int achievement_drift_rookie = 2131558440;
        public static final int achievement_drift_smasher = 2131558441;
        public static final int achievement_pursuit_breaker = 2131558442;
        public static final int achievement_state_most_wanted = 2131558443;
        public static final int achievement_world_most_wanted = 2131558444;
        public static final int app_id = 2131558446;
        public static final int ga_trackingId = 2131558466;
        public static final int leaderboard_best_scores = 2131558470;
        public static final int leaderboard_total_distance = 2131558471;
        public static final int package_name = 2131558472;
        private string() {}
    }

    public static final class xml{
        public static final int file_paths = 2131755008;
        private xml() {}
    }

    public static final class drawable{
        public static final int notif_large = 2131099759;
        public static final int notif_small = 2131099760;
        private drawable() {}
    }

}
