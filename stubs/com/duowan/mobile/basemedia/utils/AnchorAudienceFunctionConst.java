package com.duowan.mobile.basemedia.utils;

/** Stand-in for the host app's holder of live-room business descriptions (only BusinessInfo is used). */
public class AnchorAudienceFunctionConst {

    /** A business the live room is told about: an id and a readable name. */
    public static class BusinessInfo {
        private final String id;
        private final String name;

        public BusinessInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "BusinessInfo(id=" + id + ", name=" + name + ")";
        }
    }
}
