#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each unpacked AAR's classes on the class path,
# merges the jars' assets with src/main/assets into target/assets, runs Debian's aapt over
# src/main/res and the AARs' res/ (R classes and the resource package), and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r src/main/assets

res_args=(-S src/main/res)
pkgs=(com.alnevex.until)
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  # Robolectric's own AARs (androidx.test) are for the tests only.
  case "$(basename "$d")" in monitor-*|espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ ! -f "$d/.unpacked" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    touch "$d/.unpacked"
  fi
  [ "$out" = $T/test-classes ] && continue
  # aapt 1 does not know <id name="..."/> (lifecycle-runtime 2.6.1).
  if [ -f "$d/res/values/values.xml" ]; then
    sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# The app's own assets win over a jar's of the same name.
rm -rf $T/assets; mkdir -p $T/assets
[ -d $T/jar-assets/assets ] && cp -r $T/jar-assets/assets/. $T/assets/
cp -r src/main/assets/. $T/assets/

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A $T/assets -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" \
  -F $T/resources.ap_
# com.alnevex.rentwallet.R is committed with fixed numbers (res/values/public.xml keeps them).
rm -f $T/generated-sources/r/com/alnevex/rentwallet/R.java

here=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$T/resources.ap_
android_merged_assets=$here/$T/assets
android_custom_package=com.alnevex.zbxc.cartrain
EOF
