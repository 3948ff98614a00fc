package com.valreren.app.parser.gson;

import java.util.ArrayList;

/**
 * Gallery images answer (Gson target): {"status":{...},"content":[image, ...]}.
 */
public class GalleryImagesParser {

    public ArrayList<Image> content;

    public static class Image {

        public String id;
        public String title;
        /**
         * Sort key inside the gallery.
         */
        public int order;
        public ImagePhoto photo;
        /**
         * Null for an uncategorised image.
         */
        public ImageCategory category;

        /**
         * Urls of the image variants.
         */
        public static class ImagePhoto {

            public String list;
            public String real;
            public String detail_big;
        }

        public static class ImageCategory {

            public String id;
            public String title;
        }
    }
}
