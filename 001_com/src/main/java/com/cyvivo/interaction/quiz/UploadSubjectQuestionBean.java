/*
 * Bundles the inputs for uploading a subject question: host, file id, person id and name, and a
 * resource title. It also carries a NoHttp OnResponseListener<String>, the callback type NoHttp
 * uses for string responses. Setters store values as given, and every field starts null.
 */
package com.cyvivo.interaction.quiz;

import com.yanzhenjie.nohttp.rest.OnResponseListener;

public class UploadSubjectQuestionBean {



        private String host;
        private String file_id;
        private String person_id;
        private String person_name;
        /**
         * Keeping the callback here lets one object carry both the upload data and the place to
         * deliver its result.
         */
        private OnResponseListener<String> listener;
        private String resource_title;

        public String getHost() {
                return host;
        }

        public void setHost(String host) {
                this.host = host;
        }

        public String getFile_id() {
                return file_id;
        }

        public void setFile_id(String file_id) {
                this.file_id = file_id;
        }

        public String getPerson_id() {
                return person_id;
        }

        public void setPerson_id(String person_id) {
                this.person_id = person_id;
        }

        public String getPerson_name() {
                return person_name;
        }

        public void setPerson_name(String person_name) {
                this.person_name = person_name;
        }

        public String getResource_title() {
                return resource_title;
        }

        public void setResource_title(String resource_title) {
                this.resource_title = resource_title;
        }

        public OnResponseListener<String> getListener() {
                return listener;
        }

        public void setListener(OnResponseListener<String> listener) {
                this.listener = listener;
        }
}
