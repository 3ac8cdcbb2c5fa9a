#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:build-classpath listed every AAR in target/aars.txt.
#  1. unzip each AAR into target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#  2. aapt (v1) links src/main/res + every AAR's res against Debian's framework-res.apk (API 29)
#     -> target/generated-sources/r/**/R.java (app, com.example.lib, every AAR package) and target/resources.ap_
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q aapt android-framework-res unzip >&2 \
    || { apt-get update -q >&2 && apt-get install -y -q aapt android-framework-res unzip >&2; }
fi

OWN_EXTRA=com.melvivia.library          # second own package whose R class the code imports
rm -rf target/aar && mkdir -p target/aar target/classes
RES=(-S src/main/res)
PKGS=("$OWN_EXTRA")
for f in $(tr ':' ' ' < target/aars.txt); do
  d=target/aar/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d target/classes; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d target/classes; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  [ -n "$p" ] && PKGS+=("$p")
done
# aapt v1 cannot read two things that newer AARs' values.xml contain:
#  <id name="x"/> ("Found tag id where item is expected")  -> <item type="id" name="x"/>
#  a format on an android: attr in a declare-styleable ('Attribute "android:alpha" has already been defined') -> drop the format
find target/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${RES[@]}" -A src/main/assets \
  -J target/generated-sources/r --extra-packages "$EXTRA" \
  -F target/resources.ap_
echo "build-res: $(( ${#RES[@]} / 2 )) res dirs linked, R.java for app + ${#PKGS[@]} extra packages" >&2
