#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their
# resources are linked with the app's by Debian's aapt, which writes R.java for the app and each
# AAR package, and the resource file that Robolectric reads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; AARS=$T/aars; X=$T/aar-unpacked; GEN=$T/generated-sources/r
mkdir -p $T/classes $GEN $T/test-classes/com/android/tools
rm -rf $X; mkdir -p $X
res_args=(); pkgs=()
for aar in $AARS/*.aar; do
  name=$(basename "$aar" .aar); d=$X/$name
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qq -o "$j" -d $T/classes -x "META-INF/*" 2>/dev/null || true; }; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt of Android 10 wants <item type="id">, no format= on android: attrs in a styleable
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
      -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' {} +
    res_args+=(-S "$d/res")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.huawei.holosens$' | paste -sd: -)
extra="$extra:com.huawei.hms.iapfull:com.huawei.net"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $GEN --extra-packages "$extra" -F $T/resources.ap_
# first-commit R.java files stand in src/main/java: drop the generated twins
for r in $(cd src/main/java && find . -name R.java); do rm -f "$GEN/$r"; done
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.huawei.holosens
P
# Kotlin files to compile: those under src/main/java that the pom's exclude list does not name, linked
# into target/kotlin-src (the Kotlin plugin's source folder) where they stand
grep -oE '<exclude>[^<]+\.kt</exclude>' pom.xml | sed -E 's#</?exclude>##g' > $T/kotlin-excluded.txt || true
rm -rf $T/kotlin-src; mkdir -p $T/kotlin-src
(cd src/main/java && find . -name '*.kt' | sed 's#^\./##' | grep -vxF -f $root/$T/kotlin-excluded.txt || true) | while read -r f; do
  mkdir -p "$T/kotlin-src/$(dirname "$f")"; ln -s "$root/src/main/java/$f" "$T/kotlin-src/$f"
done
echo "-Xjava-source-roots=$root/src/main/java,$root/stubs/java,$root/$GEN" > $T/kotlin-sources.args
