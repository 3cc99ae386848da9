#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class paths and
# compiles src/main/res with their resources into target/resources.ap_ and the R classes.
set -euo pipefail
aar_dir=target/aar
mkdir -p target/classes target/generated-sources/r/aapt
res_args=()
packages=()
for aar in "$aar_dir"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt 1 knows no <id> tag
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}:com.sylebex.dis")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r/aapt \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
