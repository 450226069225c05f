#!/usr/bin/env bash
# Unpacks the AAR dependencies, compiles res/ with Debian's aapt and writes R.java and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target APP=001_com/src/main
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res_args=() pkgs=(com.cyvivo.interaction com.peldetro.base com.privivik.view com.lee.cfrscreenrecorder com.cyvivo.filepicker com.luck.picture.lib)
for scope in main test; do
  for a in $T/aars/$scope/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && jar xf "../../../$a")
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    [ -f "$d/classes.jar" ] && (cd $out && jar xf "../../$d/classes.jar")
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
      res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M $APP/AndroidManifest.xml -S $APP/res "${res_args[@]}" -A $APP/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$extra"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/$APP/AndroidManifest.xml
android_merged_assets=$(pwd)/$APP/assets
android_custom_package=com.cyvivo.idealclass
P
